/*
 * Adds the _id of the selection cursor's current row to the given list each time it runs, so the
 * caller must move the cursor to each row before calling run.
 */
package unnamed;

import java.util.ArrayList;

final class CollectIdsRunnable implements Runnable {
    private final ArrayList ids;
    private final SelectionCursorWrapper selection;

    private CollectIdsRunnable(ArrayList ids, SelectionCursorWrapper selection) {
        this.ids = ids;
        this.selection = selection;
    }

    public static Runnable create(ArrayList ids, SelectionCursorWrapper selection) {
        return new CollectIdsRunnable(ids, selection);
    }

    @Override
    public void run() {
        ids.add(selection.getLong(selection.getColumnIndex("_id")));
    }
}
