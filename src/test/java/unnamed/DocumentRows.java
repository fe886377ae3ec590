package unnamed;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.belrelix.common.core.pojo.Page;

import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support: documents with real page image files in the app's provider, and what the provider
 * holds about them.
 */
public final class DocumentRows {

    private DocumentRows() {
    }

    /**
     * A document at the root with the given number of pages; each page has an image file on disk.
     */
    public static long insertDocument(String title, int pageCount) throws Exception {
        long documentId = insertDocumentRow(title);
        for (int i = 1; i <= pageCount; i++) {
            Page page = new Page();
            page.original = writeImage("o" + documentId + "_" + i + ".jpg");
            page.processed = writeImage("p" + documentId + "_" + i + ".jpg");
            page.size = new File(page.processed).length();
            insertPage(documentId, i, page);
        }
        return documentId;
    }

    /** A document at the root without pages. */
    public static long insertDocumentRow(String title) {
        ContentValues values = new ContentValues();
        values.put("parent_id", 0);
        values.put("title", title);
        values.put("title_lower", title.toLowerCase());
        values.put("is_folder", 0);
        values.put("position", 1);
        values.put("creation_timestamp", System.currentTimeMillis());
        return ContentUris.parseId(app().getContentResolver().insert(FileContract.FILE_URI, values));
    }

    /** The page as the document's page at the given position. */
    public static void insertPage(long documentId, int position, Page page) throws JSONException {
        page.documentId = documentId;
        page.position = position;
        ContentValues values = new ContentValues();
        Page.toContentValues(page, values);
        app().getContentResolver().insert(PageContract.pageUri, values);
    }

    /** A page row, read as the app reads it. */
    public static Page page(long pageId) {
        try (Cursor cursor = app().getContentResolver().query(PageContract.pageUri, null, "_id=?",
                new String[]{String.valueOf(pageId)}, null)) {
            if (!cursor.moveToFirst()) {
                throw new AssertionError("no page " + pageId);
            }
            return Page.fromCursor(cursor);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Page ids of a document in page order. */
    public static List<Long> pageIds(long documentId) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = app().getContentResolver().query(PageContract.pageUri, new String[]{"_id"},
                "document_id=?", new String[]{String.valueOf(documentId)}, "position")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    /** Processed image paths of a document's pages in page order. */
    public static List<String> processedFiles(long documentId) {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = app().getContentResolver().query(PageContract.pageUri, new String[]{"processed"},
                "document_id=?", new String[]{String.valueOf(documentId)}, "position")) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /** A column of a file row, or null when the row is gone. */
    public static String fileColumn(long fileId, String column) {
        try (Cursor cursor = app().getContentResolver().query(FileContract.FILE_URI, new String[]{column},
                "_id=?", new String[]{String.valueOf(fileId)}, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public static boolean fileExists(long fileId) {
        try (Cursor cursor = app().getContentResolver().query(FileContract.FILE_URI, new String[]{"_id"},
                "_id=?", new String[]{String.valueOf(fileId)}, null)) {
            return cursor.getCount() == 1;
        }
    }

    private static String writeImage(String name) throws Exception {
        File file = new File(app().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
