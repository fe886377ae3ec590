package unnamed;

import android.content.ContentValues;

/**
 * Renames a folder or document. A name another entity of the same kind already has is refused:
 * nothing is written and the result has exists set.
 */
public class RenameEntityTask extends DataTask<FolderResult> {

    private final boolean isFolder;
    private final long entityId;
    private final String title;

    public RenameEntityTask(boolean isFolder, long entityId, String title) {
        super(FolderResult.class);
        this.isFolder = isFolder;
        this.entityId = entityId;
        this.title = title;
    }

    @Override
    public FolderResult loadDataFromNetwork() throws Exception {
        if (!new FolderNameCheckTask(isFolder, entityId, title).check()) {
            return new FolderResult(entityId, true, isFolder, title);
        }
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("title_lower", title.toLowerCase());
        new UpdateTask(FileContract.FILE_URI, values, "_id=?", new String[]{String.valueOf(entityId)}).loadDataFromNetwork();
        return new FolderResult(entityId, false, isFolder, title);
    }
}
