/*
 * Posted with a one-second delay by scheduleSetPasswordTip; when run, it shows the set-password
 * tip through the presenter.
 */
package unnamed;

final class SetPasswordTipRunnable implements Runnable {

  private final FmFolderPresenter presenter;

  private SetPasswordTipRunnable(final FmFolderPresenter presenter) {
    this.presenter = presenter;
  }

  public static Runnable create(final FmFolderPresenter presenter) {
    return new SetPasswordTipRunnable(presenter);
  }

  @Override
  public void run() {
    presenter.showSetPasswordTip();
  }
}
