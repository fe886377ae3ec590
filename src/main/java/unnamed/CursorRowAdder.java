/*
 * Runnable that builds a ReorderFilesTask.FileEntry from the cursor's current row and appends it
 * to a list. ReorderFilesTask hands it to CursorRowUtils.forEachRow with the same cursor, so each
 * run reads the row the cursor is on at that moment.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;

final class CursorRowAdder implements Runnable {
    private final ArrayList entries;
    private final Cursor cursor;

    private CursorRowAdder(final ArrayList entries, final Cursor cursor) {
        this.entries = entries;
        this.cursor = cursor;
    }

    public static Runnable create(final ArrayList entries, final Cursor cursor) {
        return new CursorRowAdder(entries, cursor);
    }

    @Override
    public void run() {
        entries.add(new ReorderFilesTask.FileEntry(cursor));
    }
}
