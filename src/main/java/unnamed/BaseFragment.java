/*
 * Base preference fragment that builds its own view component from the activity's FeatureComponent
 * and the subclass's ViewModule, then forwards lifecycle callbacks to that component's presenter.
 * It follows the same order as BaseDialogFragment: the state is restored before super.onCreate,
 * the view is attached after the activity is created, start runs after super, stop and destroy run
 * before super, and the view is detached after it is destroyed. Unlike the dialog base, it
 * forwards no resume or pause to the presenter. When its parent fragment is being removed, it
 * holds itself on screen for the parent's exit animation.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belrelix.common.core.base.activity.BaseActivity;

import java.lang.reflect.Field;

public abstract class BaseFragment<V extends BaseFmDetailView, P extends BasePresenter<V>>
        extends PreferenceFragmentCompat implements ComponentHost {

    private ViewComponent component;
    private BasePresenter presenter;

    @Override
    public Object getHostedComponent() {
        return getComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The hosting activity must implement ComponentHost and host a FeatureComponent, or the
        // cast inside getFromActivity throws.
        component = DaggerViewComponent.builder()
                .setDependencies(getFromActivity(FeatureComponent.class))
                .setViewModule(createModule())
                .build();
        // restoreState passes the bundle (null on first creation) to the presenter's onCreate2
        // before super.onCreate.
        presenter = component.getPresenter();
        presenter.restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The unchecked cast assumes the module's view is a V; a null view makes attachView throw.
        presenter.attachView((V) component.getView(), savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onStop() {
        // stop clears the presenter's started flag before super.onStop, so a bindService still
        // pending from start does nothing.
        presenter.stop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on the presenter has no view, and its getView throws until the next attach.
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

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected abstract ViewModule createModule();

    protected P getPresenter() {
        return (P) presenter;
    }

    public ViewComponent getComponent() {
        return component;
    }

    protected <T> T getFromActivity(Class<T> aClass) {
        return aClass.cast(((ComponentHost)getActivity()).getHostedComponent());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Fragment parent = getParentFragment();

        // getUserVisibleHint decides visibility here, where the dialog base uses isVisible; the
        // hold happens only on exit while the parent is being removed.
        if (getUserVisibleHint() && !enter && parent != null && parent.isRemoving()) {
            // Keeps this fragment shown for as long as the parent's removal animation runs.
            Animation doNothingAnim = new AlphaAnimation(1, 1);
            // 300 ms is used when the parent's animation can't be read or loaded.
            doNothingAnim.setDuration(getAnimationDuration(parent, 300));
            return doNothingAnim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    private static long getAnimationDuration(Fragment fragment, long defValue) {
        try {
            // Reflection on Fragment's private mNextAnim field; a missing field, an access failure
            // or an unknown resource id all fall back to defValue.
            Field nextAnim = Fragment.class.getDeclaredField("mNextAnim");
            nextAnim.setAccessible(true);
            int anim = nextAnim.getInt(fragment);

            final Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), anim);

            return animation == null? defValue : animation.getDuration();
        } catch (NoSuchFieldException | IllegalAccessException | Resources.NotFoundException ex) {
            return defValue;
        }
    }
}
