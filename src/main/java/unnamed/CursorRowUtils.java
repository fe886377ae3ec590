/*
 * Runs a no-argument callback on a cursor's rows, optionally closing the cursor afterwards; the
 * Runnable must hold the cursor itself to read the current row.
 */
package unnamed;

import android.database.Cursor;

public class CursorRowUtils {

    /**
     * Returns true only if there was at least one row; a null cursor returns false, and an empty
     * cursor is still closed when closeCursor is set.
     */
    public static boolean forEachRow(Cursor cursor, boolean closeCursor, Runnable runnable) {
        boolean ok = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ok = true;
                do {
                    runnable.run();
                } while (cursor.moveToNext());
            }
            if (closeCursor) {
                cursor.close();
            }
        }
        return ok;
    }

    /**
     * Same as forEachRow, but runs the callback once, on the first row only.
     */
    public static boolean forFirstRow(Cursor cursor, boolean closeCursor, Runnable runnable) {
        boolean ok = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ok = true;
                runnable.run();
            }
            if (closeCursor) {
                cursor.close();
            }
        }
        return ok;
    }
}
