package unnamed;

/**
 * Posted from the detection thread when a page's borders have stayed found long enough; shoots
 * on the main thread.
 */
final class AutoCaptureRunnable implements Runnable {
    private final PageCapturePresenter presenter;
    private final float x;
    private final float y;

    private AutoCaptureRunnable(PageCapturePresenter presenter, float x, float y) {
        this.presenter = presenter;
        this.x = x;
        this.y = y;
    }

    public static Runnable create(PageCapturePresenter presenter, float x, float y) {
        return new AutoCaptureRunnable(presenter, x, y);
    }

    @Override
    public void run() {
        presenter.autoCapture(x, y);
    }
}
