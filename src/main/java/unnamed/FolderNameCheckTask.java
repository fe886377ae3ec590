package unnamed;

import android.database.Cursor;

/**
 * Tells whether a folder or document name is free: no other entity of the same kind (folder or
 * document) has it, compared without case. The entity with id excludeId (the one being renamed;
 * -1 for a new one) does not count.
 */
public class FolderNameCheckTask {

    private final boolean isFolder;
    private final long excludeId;
    private final String title;

    public FolderNameCheckTask(boolean isFolder, long excludeId, String title) {
        this.isFolder = isFolder;
        this.excludeId = excludeId;
        this.title = title;
    }

    /**
     * True when the name is free.
     */
    public boolean check() throws Exception {
        Cursor cursor = new QueryTask(FileContract.FILE_URI, new String[]{"_id"},
                "title_lower=? AND is_folder=? AND _id!=?",
                new String[]{title.toLowerCase(), isFolder ? "1" : "0", String.valueOf(excludeId)},
                null).loadDataFromNetwork();
        boolean free = cursor == null || cursor.getCount() == 0;
        if (cursor != null) {
            cursor.close();
        }
        return free;
    }
}
