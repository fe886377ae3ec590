/*
 * Exercises the app's content provider through the application's ContentResolver. Two helpers
 * insert file and page rows and return the new ids parsed from the returned uris. Two more read
 * back titles or page ids in the order asked for. The tests check several derived columns: a
 * document's summed page size, its page count, its first page's image and a folder's child count.
 * They also check the search uri's filtering, the docCount call, the upkeep of positions on moves
 * and deletes, page uris that carry an id, and applyBatch running all of its operations or none.
 * Each test expects the tables to start empty.
 */
package com.belrelix.common.core.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileContract;
import unnamed.PageContract;
import unnamed.ProviderContract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The provider as the manifest registers it, reached through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class ProjectContentProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Taken from the application Robolectric creates for this test, so every test talks to its
        // own provider.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * A parentId of 0 puts the row at the top level. A non-null password marks a folder whose
     * documents the search leaves out. The lowercase title is stored too, because the search
     * patterns are lowercase, such as "%april%".
     */
    private long insertFile(long parentId, String title, boolean folder, int position, String password) {
        ContentValues values = new ContentValues();
        values.put("parent_id", parentId);
        values.put("title", title);
        values.put("title_lower", title.toLowerCase());
        values.put("is_folder", folder ? 1 : 0);
        values.put("position", position);
        values.put("password", password);
        return ContentUris.parseId(resolver.insert(FileContract.FILE_URI, values));
    }

    private long insertPage(long documentId, int position, long size) {
        ContentValues values = new ContentValues();
        values.put("document_id", documentId);
        values.put("position", position);
        // The image name is predictable for each page: document 7 at position 1 gets "p7-1.jpg",
        // and the file query checks that name.
        values.put("processed", "p" + documentId + "-" + position + ".jpg");
        values.put("size", size);
        // The page's size counts toward its document's size column.
        return ContentUris.parseId(resolver.insert(PageContract.pageUri, values));
    }

    private List<String> titles(Uri uri, String selection, String[] args, String order) {
        List<String> titles = new ArrayList<>();
        // Try-with-resources closes the cursor. The titles keep the cursor's row order, so a null
        // order leaves it to the provider.
        try (Cursor cursor = resolver.query(uri, new String[]{"title"}, selection, args, order)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
            }
        }
        return titles;
    }

    /**
     * Returns page ids, not positions, sorted by position, so comparing the list with expected ids
     * checks the order.
     */
    private List<Long> pagePositions(long documentId) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = resolver.query(PageContract.pageUri, new String[]{"_id"}, "document_id=?",
                new String[]{String.valueOf(documentId)}, "position")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    @Test
    public void foldersDocumentsAndPagesAreStoredCountedAndSearched() {
        // Builds two top-level folders, the second protected by a password. Two documents go in
        // the first folder and one in the protected one, and the first document gets two pages of
        // 100 and 250.
        long folder = insertFile(0, "Receipts", true, 0, null);
        long locked = insertFile(0, "Private", true, 1, "1234");
        long doc = insertFile(folder, "Invoice March", false, 0, null);
        insertFile(folder, "Invoice April", false, 1, null);
        insertFile(locked, "Invoice Secret", false, 0, null);
        insertPage(doc, 0, 100);
        insertPage(doc, 1, 250);

        // Only the two folders have parent 0.
        assertEquals(2, titles(FileContract.FILE_URI, "parent_id=?", new String[]{"0"}, "position").size());
        try (Cursor cursor = resolver.query(FileContract.FileUris.fileUri(doc),
                new String[]{"size", "f_nested_entity_count", "f_processed"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The size column is the sum of the page sizes, 100 + 250 = 350. The nested count is
            // the two pages, and the processed column is the position-0 page's image.
            assertEquals(350, cursor.getLong(0));
            assertEquals(2, cursor.getInt(1));
            assertEquals("p" + doc + "-0.jpg", cursor.getString(2));
        }
        try (Cursor cursor = resolver.query(FileContract.FileUris.fileUri(folder),
                new String[]{"f_nested_entity_count"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // For a folder, the nested count is its two documents.
            assertEquals(2, cursor.getInt(0));
        }

        // The search leaves out folders and the document inside the protected folder.
        Uri search = FileContract.FileUris.searchUri();
        // The second argument is a folder id, with 0 for the top level. Searching from the top
        // level finds both documents in the first folder, which sit one level down. Searching from
        // that folder narrows the match to April. Searching from the protected folder gives
        // nothing, although "Invoice Secret" matches neither "%april%" nor the folder test there.
        assertEquals(List.of("Invoice March", "Invoice April"),
                titles(search, null, new String[]{"%invoice%", "0"}, null));
        assertEquals(List.of("Invoice April"),
                titles(search, null, new String[]{"%april%", String.valueOf(folder)}, null));
        assertEquals(List.of(), titles(search, null, new String[]{"%april%", String.valueOf(locked)}, null));

        Bundle count = resolver.call(ProviderContract.AUTHORITY_URI, "docCount", null, null);
        // Counts the three documents, including the one in the protected folder; folders are not
        // counted.
        assertEquals(3, count.getLong("docCount"));
    }

    @Test
    public void movesAndDeletesKeepPositionsAndSizes() {
        // Three top-level documents sit at positions 0, 1 and 2, and a has three pages of 10, 20
        // and 30.
        long a = insertFile(0, "a", false, 0, null);
        long b = insertFile(0, "b", false, 1, null);
        insertFile(0, "c", false, 2, null);
        long page0 = insertPage(a, 0, 10);
        long page1 = insertPage(a, 1, 20);
        long page2 = insertPage(a, 2, 30);

        // Moves a from position 0 to position 2 under parent 0, so b and c each move up one place.
        resolver.update(FileContract.FileUris.moveUri(0, a, 0, 2), null, null, null);
        assertEquals(List.of("b", "c", "a"), titles(FileContract.FILE_URI, "parent_id=0", null, "position"));

        // Moves page2 from position 2 to position 0, pushing page0 and page1 down one.
        resolver.update(PageContract.PageUris.modifyPositionUri(a, page2, 2, 0), null, null, null);
        assertEquals(List.of(page2, page0, page1), pagePositions(a));

        // A deleted page closes its gap and leaves the document's size.
        resolver.delete(ContentUris.withAppendedId(PageContract.pageUri, page0), "_id=?",
                new String[]{String.valueOf(page0)});
        assertEquals(List.of(page2, page1), pagePositions(a));
        try (Cursor cursor = resolver.query(FileContract.FileUris.fileUri(a), new String[]{"size"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // 60 - 10 leaves the two remaining pages' 20 + 30.
            assertEquals(50, cursor.getLong(0));
        }

        // A deleted document takes its pages with it and closes the gap among its siblings.
        resolver.delete(FileContract.FILE_URI, "_id=?", new String[]{String.valueOf(b)});
        // Positions were b, c, a after the move, and deleting b leaves c and a with no gap.
        assertEquals(List.of("c", "a"), titles(FileContract.FILE_URI, "parent_id=0", null, "position"));
        resolver.delete(FileContract.FILE_URI, "_id=?", new String[]{String.valueOf(a)});
        assertEquals(List.of(), pagePositions(a));
    }

    @Test
    public void aPageUriWithAnIdReachesOnlyThatPage() {
        long doc = insertFile(0, "doc", false, 0, null);
        long first = insertPage(doc, 0, 10);
        long second = insertPage(doc, 1, 20);
        Uri secondUri = ContentUris.withAppendedId(PageContract.pageUri, second);

        try (Cursor cursor = resolver.query(secondUri, new String[]{"_id"}, null, null, null)) {
            // Only one row comes back although the document has two pages, so the id in the uri
            // restricts the query.
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(second, cursor.getLong(0));
        }
        ContentValues values = new ContentValues();
        values.put("processed", "rotated.jpg");
        // Update and delete each report exactly one row, the page named by the uri.
        assertEquals(1, resolver.update(secondUri, values, null, null));
        assertEquals(1, resolver.delete(secondUri, null, null));
        assertEquals(List.of(first), pagePositions(doc));
    }

    @Test
    public void applyBatchRunsAllOrNothing() throws Exception {
        // The page's document_id is a back reference to result 0, so it takes the id of the file
        // inserted just before it in the same batch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(FileContract.FILE_URI)
                .withValue("title", "batch").withValue("title_lower", "batch").build());
        operations.add(ContentProviderOperation.newInsert(PageContract.pageUri)
                .withValueBackReference("document_id", 0).withValue("size", 5).build());
        ContentProviderResult[] results = resolver.applyBatch(ProviderContract.AUTHORITY_URI.getAuthority(), operations);
        assertEquals(2, results.length);
        assertEquals(List.of("batch"), titles(FileContract.FILE_URI, null, null, null));

        // A valid insert is followed by an insert to a path the provider does not know.
        ArrayList<ContentProviderOperation> failing = new ArrayList<>();
        failing.add(ContentProviderOperation.newInsert(FileContract.FILE_URI)
                .withValue("title", "lost").build());
        failing.add(ContentProviderOperation.newInsert(Uri.withAppendedPath(ProviderContract.AUTHORITY_URI, "nothing"))
                .withValue("title", "x").build());
        try {
            resolver.applyBatch(ProviderContract.AUTHORITY_URI.getAuthority(), failing);
            throw new AssertionError("an unknown uri must fail the batch");
        } catch (android.content.OperationApplicationException expected) {
            // "lost" is absent, so the first insert was rolled back when the second failed.
            assertEquals(List.of("batch"), titles(FileContract.FILE_URI, null, null, null));
        }
    }
}
