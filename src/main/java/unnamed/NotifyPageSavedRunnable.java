/*
 * Carries a saved page's path to the presenter's notifyPageSaved when run, so the capture-saved
 * handler can queue the view update on the main handler.
 */
package unnamed;

final class NotifyPageSavedRunnable implements Runnable {
  private final PageCapturePresenter presenter;
  private final String message;

  private NotifyPageSavedRunnable(PageCapturePresenter presenter, String message) {
    this.presenter = presenter;
    this.message = message;
  }

  public static Runnable create(PageCapturePresenter presenter, String message) {
    return new NotifyPageSavedRunnable(presenter, message);
  }

  @Override
  public void run() {
    presenter.notifyPageSaved(message);
  }
}
