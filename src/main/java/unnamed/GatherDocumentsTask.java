/*
 * Per-row step of AppHelper.gatherDocuments: it turns the current row into an FmFile, then either
 * descends into it when it is a folder or appends it as a document. Descent collects the
 * children's ids and calls gatherDocuments on them with the same files list and documentId.
 * Folders themselves never enter files.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

import com.belrelix.common.core.pojo.FmFile;

import java.util.ArrayList;

final class GatherDocumentsTask implements Runnable {
    private final Cursor cursor;
    private final long documentId;
    private final ArrayList files;
    private final boolean recursive;

    private GatherDocumentsTask(Cursor cursor, long documentId, ArrayList files, boolean recursive) {
        this.cursor = cursor;
        this.documentId = documentId;
        this.files = files;
        this.recursive = recursive;
    }

    public static Runnable create(Cursor cursor, long documentId, ArrayList files, boolean recursive) {
        return new GatherDocumentsTask(cursor, documentId, files, recursive);
    }

    @Override
    public void run() {
        final FmFile fmFile = FmFile.fromCursor(cursor);
        // Skips the row that is documentId and any row directly inside it; the subtree under such
        // a folder is then never visited through it.
        if (fmFile.parentId != documentId && fmFile.fileId != documentId) {
            if (fmFile.isFolder) {
                try {
                    final String selectionFolder = "parent_id=?";
                    final String[] selectionArgsFolder = {String.valueOf(fmFile.fileId)};
                    final QueryTask query = new QueryTask(FileContract.FILE_URI, null, selectionFolder, selectionArgsFolder, null);
                    final Cursor innerCursor = query.loadDataFromNetwork();
                    if (innerCursor != null) {
                        // Folders are descended whatever recursive says; that flag only controls
                        // page loading.
                        final ArrayList<Long> innerFolderIds = new ArrayList<>(innerCursor.getCount());
                        CursorRowUtils.forEachRow(innerCursor, true, CollectDocumentIdsTask.create(innerFolderIds, innerCursor));
                        AppHelper.gatherDocuments(files, innerFolderIds, documentId, recursive);
                    }
                } catch (Exception e) {
                    // A failed child query is logged and that folder's contents are left out,
                    // while gathering moves on to the next row.
                    Log.e("MoveToRequest", "gatherAllDocumentIds: ", e);
                }
            } else {
                if (recursive) {
                    try {
                        fmFile.pages.addAll(AppHelper.queryPagesByDocIds(new ArrayList<Long>() {{
                            add(fmFile.fileId);
                        }}));
                    } catch (Exception e) {
                        Log.e("ProjectHelper", "gatherAllDocuments: ", e);
                    }
                }
                // Appended after its pages are loaded, so files only gets non-folder rows from
                // this task.
                files.add(fmFile);
            }
        }
    }
}
