/*
 * Defers a call to the presenter's showAddNewTip so the presenter can post it to its handler with
 * a delay.
 */
package unnamed;

final class AddNewTipRunnable implements Runnable {

  private final FmFolderPresenter presenter;

  private AddNewTipRunnable(final FmFolderPresenter presenter) {
    this.presenter = presenter;
  }

  public static Runnable create(final FmFolderPresenter presenter) {
    return new AddNewTipRunnable(presenter);
  }

  @Override
  public void run() {
    presenter.showAddNewTip();
  }
}
