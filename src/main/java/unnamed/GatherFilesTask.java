/*
 * Per-row step of AppHelper.gatherFiles: it appends the current row as an FmFile, folders
 * included, then for a folder collects its children's ids and recurses through gatherFiles into
 * the same list, or for a file loads its pages when recursive is set.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

import com.belrelix.common.core.pojo.FmFile;

import java.util.ArrayList;

final class GatherFilesTask implements Runnable {
    private final Cursor cursor;
    private final ArrayList files;
    private final boolean recursive;

    private GatherFilesTask(Cursor cursor, ArrayList files, boolean recursive) {
        this.cursor = cursor;
        this.files = files;
        this.recursive = recursive;
    }

    public static Runnable create(Cursor cursor, ArrayList files, boolean recursive) {
        return new GatherFilesTask(cursor, files, recursive);
    }

    @Override
    public void run() {
        final FmFile fmFile = FmFile.fromCursor(cursor);
        // Added before descending, so a folder precedes its contents in files.
        files.add(fmFile);
        // Folders are always descended; recursive only decides whether plain files get their
        // pages.
        if (fmFile.isFolder) {
            try {
                final String selectionFolder = "parent_id=?";
                final String[] selectionArgsFolder = {String.valueOf(fmFile.fileId)};
                final QueryTask query = new QueryTask(FileContract.FILE_URI, null, selectionFolder, selectionArgsFolder, null);
                final Cursor innerCursor = query.loadDataFromNetwork();
                if (innerCursor != null) {
                    final ArrayList<Long> innerFolderIds = new ArrayList<>(innerCursor.getCount());
                    CursorRowUtils.forEachRow(innerCursor, true, CollectFileIdsTask.create(innerFolderIds, innerCursor));
                    AppHelper.gatherFiles(files, innerFolderIds, recursive);
                }
            } catch (Exception e) {
                // Errors are logged and swallowed, leaving that folder's contents out.
                Log.e("MoveToRequest", "gatherAllFiles: ", e);
            }
        } else {
            if (recursive) {
                try {
                    fmFile.pages.addAll(AppHelper.queryPagesByDocIds(new ArrayList<Long>() {{
                        add(fmFile.fileId);
                    }}));
                } catch (Exception e) {
                    Log.e("ProjectHelper", "gatherAllFiles: ", e);
                }
            }
        }
    }
}
