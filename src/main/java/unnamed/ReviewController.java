/*
 * Runs a review check through a ReviewSession and relays its outcome to a ResultListener on the
 * main thread. start stores the listener and begins the check. The session's callbacks update a
 * static flag and post notifier Runnables to the main looper. stop destroys the session and drops
 * the listener.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReviewController implements ReviewCallback {

    private ReviewSession session;
    private ResultListener listener;
    /**
     * Static, so every controller shares one flag, which isActive and setActive read and write
     * directly.
     */
    private static AtomicBoolean active = new AtomicBoolean();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ReviewController(Context context, ReviewSettings api, String key) {
        try {
            session = new ReviewSession(context, api, key);
        } catch (Exception e) {
            // session stays null and no check is started
        }
    }

    /**
     * If session construction failed, the listener is stored but nothing ever calls it.
     */
    public synchronized void start(Context context, ResultListener listener) {
        this.listener = listener;
        if (session != null) {
            session.check(this);
        }
    }

    public static boolean isActive() {
        return active.get();
    }

    @Override
    public void onSuccess(final int recordId, final String email, final String sessionId) {
        active.set(true);
        mainHandler.post(SuccessNotifier.create(this, recordId, email, sessionId));
    }

    void notifySuccess(int recordId, String email, String sessionId) {
        // The null check covers notifiers that are still queued after stop cleared the listener.
        if (listener != null)
            listener.onResult(recordId, true, email, sessionId);
    }

    @Override
    public void onFailure(int recordId) {
        active.set(false);
        mainHandler.post(FailureNotifier.create(this, recordId));
    }

    void notifyFailure(int recordId) {
        if (listener != null)
            listener.onResult(recordId, false, null, null);
    }

    @Override
    public void onProgress(int percent) {
    }

    public void stop() {
        if (session != null) {
            session.destroy();
        }
        listener = null;
    }

    public static void setActive(boolean active) {
        ReviewController.active.set(active);
    }
}
