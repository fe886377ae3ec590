/*
 * Saving pages through SaveDocumentRequest and reading back the rows it writes through the app's
 * content resolver. DocumentRows seeds documents that already hold pages. A third argument of -1
 * makes a new document; an existing id adds the pages to that document. The tests cover title
 * clashes, the three-document limit without a licence, and where added pages go. The licence is a
 * static flag on ReviewController, so it is reset after each test.
 */
package com.belrelix.common.impl.request.document;

import android.database.Cursor;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.DocumentRows;
import unnamed.FileContract;
import unnamed.PageContract;
import unnamed.ReviewController;
import unnamed.ReviewFailureException;
import unnamed.SaveDocumentRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Saving pages: a new document gets a free title and the last place; pages go after the last. */
@RunWith(RobolectricTestRunner.class)
public class BaseSaveDocumentRequestTest {

    @After
    public void unlicense() {
        // Without this reset, a licence turned on in one test would still be on in the next.
        ReviewController.setActive(false);
    }

    @Test
    public void aTakenTitleGetsTheNextFreeNumber() throws Exception {
        // The second argument is the document's page count, as the last test shows: 2 seeded pages
        // plus 2 added make 4.
        DocumentRows.insertDocument("Scan", 1);

        // -1 as the document id makes a new document.
        BaseSaveDocumentRequest.DocCreationData first = new SaveDocumentRequest(0L, -1L, pages(2), "Scan").saveDocument();
        BaseSaveDocumentRequest.DocCreationData second = new SaveDocumentRequest(0L, -1L, pages(1), "scan").saveDocument();

        // created is false when a new document is made, and true in the last test, where pages go
        // into an existing one.
        assertFalse(first.created);
        // The title clash ignores case. "Scan" is taken, so the first save gets "Scan(1)". "scan"
        // then clashes with both and gets "scan(2)", keeping its own case.
        assertEquals("Scan(1)", DocumentRows.fileColumn(first.documentId, "title"));
        assertEquals("scan(2)", DocumentRows.fileColumn(second.documentId, "title"));
        // New documents take the places after the seeded one, 2 and then 3.
        assertEquals("2", DocumentRows.fileColumn(first.documentId, "position"));
        assertEquals("3", DocumentRows.fileColumn(second.documentId, "position"));
        assertEquals(2, DocumentRows.pageIds(first.documentId).size());
    }

    @Test
    public void withoutLicenceAFourthDocumentIsRefused() throws Exception {
        // Three documents are already saved, so the next new document without a licence is the
        // fourth.
        for (int i = 0; i < 3; i++) {
            DocumentRows.insertDocument("Doc " + i, 1);
        }
        try {
            new SaveDocumentRequest(0L, -1L, pages(1)).saveDocument();
            fail("a fourth document was saved");
        } catch (ReviewFailureException expected) {
            // The refused save leaves no document row behind.
            assertEquals(3, documentCount());
        }

        ReviewController.setActive(true);
        new SaveDocumentRequest(0L, -1L, pages(1)).saveDocument();
        assertEquals(4, documentCount());
    }

    @Test
    public void pagesAddedToADocumentFollowItsLastPage() throws Exception {
        // Three other documents plus the target make four, yet adding pages to the target is not
        // refused in this test.
        for (int i = 0; i < 3; i++) {
            DocumentRows.insertDocument("Doc " + i, 1);
        }
        long documentId = DocumentRows.insertDocument("Two pages", 2);
        ArrayList<Page> added = pages(2);

        BaseSaveDocumentRequest.DocCreationData result = new SaveDocumentRequest(0L, documentId, added).saveDocument();

        assertTrue(result.created);
        assertEquals(documentId, result.documentId);
        List<Long> ids = DocumentRows.pageIds(documentId);
        assertEquals(4, ids.size());
        // The rows are sorted by position, so index 2 is the first added page. After the 2 seeded
        // pages, the added ones take positions 3 and 4, in list order.
        try (Cursor cursor = App.get().getContentResolver().query(PageContract.pageUri, new String[]{"original", "position"},
                "document_id=?", new String[]{String.valueOf(documentId)}, "position")) {
            cursor.moveToPosition(2);
            assertEquals(added.get(0).original, cursor.getString(0));
            assertEquals(3, cursor.getInt(1));
            cursor.moveToNext();
            assertEquals(added.get(1).original, cursor.getString(0));
            assertEquals(4, cursor.getInt(1));
        }
    }

    /**
     * System.nanoTime makes each path differ between calls, so the rows of added pages can be told
     * apart by original.
     */
    private static ArrayList<Page> pages(int count) {
        ArrayList<Page> pages = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Page page = new Page();
            page.position = i;
            page.original = "/captures/" + System.nanoTime() + "-" + i + ".jpg";
            page.processed = page.original;
            pages.add(page);
        }
        return pages;
    }

    private static int documentCount() {
        // Only non-folder rows are counted.
        try (Cursor cursor = App.get().getContentResolver().query(FileContract.FILE_URI, null, "is_folder=0", null, null)) {
            return cursor.getCount();
        }
    }
}
