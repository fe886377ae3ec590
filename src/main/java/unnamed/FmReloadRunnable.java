/*
 * Runnable that calls reload on a single presenter, so onPageUpdated can schedule a content
 * refresh on the UI thread.
 */
package unnamed;

final class FmReloadRunnable implements Runnable {

    private final FmBasePresenter activeInstance;

    private FmReloadRunnable(FmBasePresenter fmBasePresenter) {
        activeInstance = fmBasePresenter;
    }

    public static Runnable create(FmBasePresenter fmBasePresenter) {
        return new FmReloadRunnable(fmBasePresenter);
    }

    @Override
    public void run() {
        activeInstance.reload();
    }
}
