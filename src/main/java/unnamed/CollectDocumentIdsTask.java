/*
 * Runnable that appends the _id of the cursor's current row to ids on each run;
 * GatherDocumentsTask runs it for every child row to collect a folder's child ids.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;

final class CollectDocumentIdsTask implements Runnable {
    private final ArrayList ids;
    private final Cursor cursor;

    private CollectDocumentIdsTask(ArrayList ids, Cursor cursor) {
        this.ids = ids;
        this.cursor = cursor;
    }

    public static Runnable create(ArrayList ids, Cursor cursor) {
        return new CollectDocumentIdsTask(ids, cursor);
    }

    @Override
    public void run() {
        ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
    }
}
