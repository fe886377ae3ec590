/*
 * Holds a presenter and a cursor so that binding the folder row can run later, calling
 * setFolderCursor with the same cursor it was created with.
 */
package unnamed;

import android.database.Cursor;

final class BindCursorRunnable implements Runnable {
  private final FmFolderPresenter presenter;
  private final Cursor cursor;

  private BindCursorRunnable(final FmFolderPresenter presenter, final Cursor cursor) {
    this.presenter = presenter;
    this.cursor = cursor;
  }

  public static Runnable create(final FmFolderPresenter presenter, final Cursor cursor) {
    return new BindCursorRunnable(presenter, cursor);
  }

  @Override
  public void run() {
    presenter.setFolderCursor(cursor);
  }
}
