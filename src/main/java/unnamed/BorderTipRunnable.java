/*
 * Lets a delayed post on the main handler record that the border-detection tip was seen and hide
 * it, by calling the presenter's markBorderTipSeen when run.
 */
package unnamed;

final class BorderTipRunnable implements Runnable {
  private final PageCapturePresenter presenter;

  private BorderTipRunnable(PageCapturePresenter presenter) {
    this.presenter = presenter;
  }

  public static Runnable create(PageCapturePresenter presenter) {
    return new BorderTipRunnable(presenter);
  }

  @Override
  public void run() {
    presenter.markBorderTipSeen();
  }
}
