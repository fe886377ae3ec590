/*
 * Copies the current cursor row into a Folder, looking each column up by name rather than by
 * position, so any projection that includes these eight columns works.
 */
package unnamed;

import android.database.Cursor;
import android.provider.BaseColumns;

final class FolderCursorBinder implements Runnable {
    private final Folder folder;
    private final Cursor cursor;

    private FolderCursorBinder(Folder folder, Cursor cursor) {
        this.folder = folder;
        this.cursor = cursor;
    }

    public static Runnable create(Folder folder, Cursor cursor) {
        return new FolderCursorBinder(folder, cursor);
    }

    /**
     * The cursor must already be positioned on a row.
     */
    @Override
    public void run() {
        folder.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
        folder.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        folder.setParentId(cursor.getLong(cursor.getColumnIndex("parent_id")));
        folder.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
        folder.setPassword(cursor.getString(cursor.getColumnIndex("password")));
        folder.setCreationTimestamp(cursor.getLong(cursor.getColumnIndex("creation_timestamp")));
        folder.setSize(cursor.getLong(cursor.getColumnIndex("size")));
        // Only a stored value of exactly 1 yields true; 0 or any other integer yields false.
        folder.setFolder(cursor.getInt(cursor.getColumnIndex("is_folder")) == 1);
    }
}
