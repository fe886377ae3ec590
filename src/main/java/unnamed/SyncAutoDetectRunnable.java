/*
 * Calls ResultHandler.syncAutoDetect when run; ResultHandler posts it one second after each saved
 * page to restore detection from preferences.
 */
package unnamed;

final class SyncAutoDetectRunnable implements Runnable {
  private final PageCapturePresenter.ResultHandler handler;

  private SyncAutoDetectRunnable(PageCapturePresenter.ResultHandler handler) {
    this.handler = handler;
  }

  public static Runnable create(PageCapturePresenter.ResultHandler handler) {
    return new SyncAutoDetectRunnable(handler);
  }

  @Override
  public void run() {
    handler.syncAutoDetect();
  }
}
