/*
 * Runnable that appends the _id of the cursor's current row to ids on each run; GatherFilesTask
 * runs it per child row to list a folder's children.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;

final class CollectFileIdsTask implements Runnable {
    private final ArrayList ids;
    private final Cursor cursor;

    private CollectFileIdsTask(ArrayList ids, Cursor cursor) {
        this.ids = ids;
        this.cursor = cursor;
    }

    public static Runnable create(ArrayList ids, Cursor cursor) {
        return new CollectFileIdsTask(ids, cursor);
    }

    @Override
    public void run() {
        ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
    }
}
