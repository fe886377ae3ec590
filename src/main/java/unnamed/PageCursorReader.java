/*
 * Runnable that, each time it runs, turns the cursor's current row into a page and adds it to the
 * presenter's list through addPage. It is meant to run once per row.
 */
package unnamed;

import android.database.Cursor;

final class PageCursorReader implements Runnable {
    private final DocumentPresenterBase presenter;
    private final Cursor cursor;

    private PageCursorReader(DocumentPresenterBase presenter, Cursor cursor) {
        this.presenter = presenter;
        this.cursor = cursor;
    }

    public static Runnable create(DocumentPresenterBase presenter, Cursor cursor) {
        return new PageCursorReader(presenter, cursor);
    }

    @Override
    public void run() {
        presenter.addPage(cursor);
    }
}
