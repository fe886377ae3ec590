/*
 * Base dialog fragment that builds its own view component from the activity's FeatureComponent and
 * the subclass's ViewModule, then forwards each lifecycle callback to that component's presenter.
 * The presenter gets the saved bundle in onCreate and is attached to the component's view once the
 * activity exists. On the way up (start, resume) it is called after the framework callback; on the
 * way down (pause, stop, destroy) it is called before it. It is detached after the view is
 * destroyed. The fragment is also a ComponentHost, so child fragments can reach its component
 * through getFromParent. When its parent fragment is being removed, it plays a no-op animation
 * that lasts as long as the parent's exit animation.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belrelix.common.core.base.activity.BaseActivity;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment <V extends BaseFmDetailView, P extends BasePresenter<V>>
        extends AppCompatDialogFragment
        implements ComponentHost, Dismissible {

    private ViewComponent component;
    private BasePresenter presenter;

    @Override
    public Object getHostedComponent() {
        return getComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // getFromActivity requires the hosting activity to implement ComponentHost and to host a
        // FeatureComponent; otherwise the cast throws here, before any presenter exists.
        component = DaggerViewComponent.builder()
                .setDependencies(getFromActivity(FeatureComponent.class))
                .setViewModule(createModule())
                .build();
        // The presenter receives the saved bundle (null on first creation) before super.onCreate
        // runs, so its state is restored before any later callback reaches it.
        presenter = component.getPresenter();
        presenter.restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The unchecked cast assumes the ViewModule's view is a V; attachView throws
        // NullPointerException if the module's view is null.
        presenter.attachView((V) component.getView(), savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onPause() {
        // Teardown calls reach the presenter before super, the mirror of start and resume where
        // they run after super.
        presenter.pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        presenter.stop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the presenter's view reference is null, so any later getView on the
        // presenter throws until attachView runs again.
        presenter.detachView(component.getView());
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        presenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Fragment parent = getParentFragment();

        // The hold applies only while this dialog is visible, is leaving, and has a parent that is
        // being removed; every other transition gets the default animation.
        if (isVisible() && !enter && parent != null && parent.isRemoving()) {
            // Keeps this fragment shown for as long as the parent's removal animation runs.
            Animation doNothingAnim = new AlphaAnimation(1, 1);
            // 300 ms is the fallback when the parent's pending animation can't be read or loaded.
            doNothingAnim.setDuration(getAnimationDuration(parent, 300));
            return doNothingAnim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    protected abstract ViewModule createModule();

    public ViewComponent getComponent() {
        return component;
    }

    @Override
    public boolean isDismissible() {
        // Returns false unless a subclass overrides it.
        return false;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public P getPresenter() {
        return (P) presenter;
    }

    protected <T> T getFromActivity(Class<T> aClass) {
        // Throws ClassCastException if the activity isn't a ComponentHost or hosts a component of
        // another type.
        return aClass.cast(((ComponentHost)getActivity()).getHostedComponent());
    }

    public <T> T getFromParent(Class<T> aClass) {
        // With no parent fragment the cast yields null and the call throws NullPointerException; a
        // parent hosting another type throws ClassCastException.
        return aClass.cast(((ComponentHost)getParentFragment()).getHostedComponent());
    }

    private static long getAnimationDuration(Fragment fragment, long defValue) {
        try {
            // Reads the parent's pending animation resource id from Fragment's private mNextAnim
            // field by reflection; if the field is absent or inaccessible, the default is
            // returned.
            Field nextAnim = Fragment.class.getDeclaredField("mNextAnim");
            nextAnim.setAccessible(true);
            int anim = nextAnim.getInt(fragment);

            // A resource id that can't be found throws Resources.NotFoundException, which is
            // caught below and also gives the default.
            final Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), anim);

            return animation == null? defValue : animation.getDuration();
        } catch (NoSuchFieldException | IllegalAccessException | Resources.NotFoundException ex) {
            return defValue;
        }
    }
}
