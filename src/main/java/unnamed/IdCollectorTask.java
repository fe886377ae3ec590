/*
 * Runnable that records the id of the cursor's current row in a SelectionCursorWrapper each time
 * it runs. The one-element array is the position counter shared across runs, so each run uses and
 * advances the same value.
 */
package unnamed;

import android.database.Cursor;

final class IdCollectorTask implements Runnable {
    private final SelectionCursorWrapper wrapper;
    private final Cursor cursor;
    private final int[] ids;

    private IdCollectorTask(SelectionCursorWrapper wrapper, Cursor cursor, int[] ids) {
        this.wrapper = wrapper;
        this.cursor = cursor;
        this.ids = ids;
    }

    public static Runnable create(SelectionCursorWrapper wrapper, Cursor cursor, int[] ids) {
        return new IdCollectorTask(wrapper, cursor, ids);
    }

    @Override
    public void run() {
        wrapper.collectIds(cursor, ids);
    }
}
