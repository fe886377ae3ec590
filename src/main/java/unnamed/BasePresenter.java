/*
 * Presenter base that holds a weak reference to its view, a SpiceManager bound to WorkService, and
 * the activity it was built with. Hosting fragments drive it through the package-private final
 * methods in lifecycle order: restoreState, attachView, start, resume, pause, stop, detachView,
 * destroy. Each of these delegates to an empty hook that subclasses may override. start posts a
 * PresenterStartTask to the main looper 15 ms later, and that task calls bindService. The
 * SpiceManager starts only if the presenter is still started at that moment, and stop asks it to
 * stop.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belrelix.common.core.WorkService;
import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.impl.application.App;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.CacheManager;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends BaseFmDetailView> {

    /**
     * Set once onViewAttached has run and cleared by detachView.
     */
    private boolean viewAttached;
    /**
     * True between start and stop; bindService checks it so a delayed bind after stop does
     * nothing.
     */
    private boolean started;

    private final BaseActivity activity;
    /**
     * Each presenter owns its own SpiceManager, started with the activity as context.
     */
    private final SpiceManager serviceHelper = new SpiceManager(WorkService.class);

    /**
     * Weak, so the presenter doesn't keep the view alive; null before attachView and after
     * detachView.
     */
    private WeakReference<V> viewReference = null;

    public BasePresenter(BaseActivity activity) {
        this.activity = activity;
    }

    final void attachView(V view, Bundle savedInstanceState) {
        if (view == null) throw new NullPointerException("new view must not be null");

        // Re-attaching first detaches the previous view, so onViewDetached runs before
        // onViewAttached fires for the new one.
        if (viewReference != null) detachView(viewReference.get());

        viewReference = new WeakReference<>(view);


        if (!viewAttached) {
            onViewAttached(view, savedInstanceState);
            viewAttached = true;
        }
    }

    final void saveState(Bundle bundle) {
        onSaveState(bundle);
    }


    final void detachView(V view) {
        // The argument is only null-checked; whichever view is passed, the stored reference is
        // cleared.
        if (view == null) throw new NullPointerException("dropped mViewReference must not be null");

        viewAttached = false;
        viewReference = null;

        onViewDetached();
    }

    protected final V getView() {
        // Can still return null if the weakly held view has been garbage-collected.
        if (viewReference == null) throw new NullPointerException("getView called when mViewReference is null. Ensure takeView(View mViewReference) is called first.");
        return viewReference.get();
    }

    final void restoreState(Bundle inState) {
        onCreate2(inState);
    }

    final void start() {
        started = true;
        // The bind runs on the main thread 15 ms after onStarted; if stop is called within that
        // window, started is false and bindService skips starting.
        new Handler(Looper.getMainLooper())
                .postDelayed(PresenterStartTask.create(this), 15);
        onStarted();
    }

    void bindService() {
        // The isStarted check stops a second start on the same SpiceManager when start is called
        // again without a stop in between.
        if (started && !serviceHelper.isStarted()) {
            serviceHelper.start(activity);
        }
    }

    final void resume() {
        onResumed();
    }

    final void pause() {
        onPaused();
    }

    final void stop() {
        started = false;

        if (serviceHelper.isStarted()) {
            serviceHelper.shouldStop();
        }
        onStopped();
    }

    final void destroy() {
        onDestroyed();
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public SpiceManager getServiceHelper() {
        return serviceHelper;
    }

    public boolean isViewAttached() {
        return viewAttached;
    }

    public CacheManager getParser() {
        // Reaches the application component through the App singleton, not through this
        // presenter's own component.
        return App.get().getComponent().getParser();
    }

    /**
     * Receives the bundle from restoreState, which the fragments call with savedInstanceState.
     */
    protected void onCreate2(Bundle bundle) {
    }

    protected void onViewAttached(V view, Bundle savedInstanceState) {
    }

    protected void onStarted() {
    }

    protected void onResumed() {
    }

    protected void onPaused() {
    }

    protected void onStopped() {
    }

    protected void onSaveState(Bundle bundle) {
    }

    protected void onViewDetached() {
    }


    protected void onDestroyed() {
    }

}
