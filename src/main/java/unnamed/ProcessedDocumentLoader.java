/*
 * Loads one document as a Folder whose cursor lists its processed pages with image sizes. It reads
 * the document's row and then queries its pages in position order. It builds an in-memory copy of
 * each page that has a processed image path, adding two columns with that image's width and
 * height.
 */
package unnamed;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public abstract class ProcessedDocumentLoader extends DataTask<Folder> {

    private final long documentId;

    public ProcessedDocumentLoader(long documentId) {
        super(Folder.class);

        this.documentId = documentId;
    }

    @Override
    public Folder loadDataFromNetwork() throws Exception {
        return loadProcessedDocument();
    }

    public Folder loadProcessedDocument() throws Exception {
        Folder folder = Folder.fromCursor(new QueryTask(FileContract.FileUris.fileUri(documentId), null, null, null, null)
                .loadDataFromNetwork());

        Cursor cursor = new QueryTask(PageContract.pageUri, null, "document_id=?",
                new String[]{String.valueOf(documentId)}, "position")
                .loadDataFromNetwork();

        MatrixCursor resultCursor = new MatrixCursor(
                AppHelper.concatArrays(cursor.getColumnNames(), new String[][]{{"l_processed_width", "l_processed_height"}}),
                cursor.getCount());

        final BitmapFactory.Options OPTIONS = new BitmapFactory.Options();
        // Only the image header is read to fill outWidth and outHeight; no pixels are loaded.
        OPTIONS.inJustDecodeBounds = true;
        // copies every page that has a processed image, appending that image's size
        CursorRowUtils.forEachRow(cursor, false, () -> {
            String processedPath = cursor.getString(cursor.getColumnIndex("processed"));
            // Pages with no processed path are left out, so the result can have fewer rows than
            // the document has pages.
            if (!TextUtils.isEmpty(processedPath)) {
                BitmapFactory.decodeFile(processedPath, OPTIONS);
                String[] row = new String[resultCursor.getColumnNames().length];
                int length = cursor.getColumnNames().length;
                int i;
                for (i = 0; i < length; i++) {
                    row[i] = cursor.getString(i);
                }
                // After the copy loop, i equals the page column count. With 5 page columns,
                // indices 0 to 4 hold page values, 5 holds the width and 6 the height.
                row[i] = String.valueOf(OPTIONS.outWidth);
                row[i + 1] = String.valueOf(OPTIONS.outHeight);
                resultCursor.addRow(row);
            }
        });

        folder.setCursor(resultCursor);
        return folder;
    }

}
