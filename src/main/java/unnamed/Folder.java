/*
 * Reads a Folder from a cursor's first row, passing true for closeCursor.
 */
package unnamed;

import android.database.Cursor;

public class Folder extends FolderBase {

    public static Folder fromCursor(Cursor cursor) {
        return createFromCursor(Folder.class, cursor, true);
    }
}
