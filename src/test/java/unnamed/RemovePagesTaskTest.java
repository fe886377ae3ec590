/*
 * Runs RemovePagesTask directly on rows made by DocumentRows and checks both its return value and
 * what is left. The task returns Boolean.TRUE while the document still has pages. It returns
 * Boolean.FALSE once its last page is removed, and the document row goes too. Removed pages lose
 * their processed image files, while the remaining pages keep theirs.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Removing pages: their rows and image files go, and the document row goes with its last page. */
@RunWith(RobolectricTestRunner.class)
public class RemovePagesTaskTest {

    @Test
    public void keepsTheDocumentWhilePagesRemain() throws Exception {
        long documentId = DocumentRows.insertDocument("Three", 3);
        List<Long> pages = DocumentRows.pageIds(documentId);
        List<String> files = DocumentRows.processedFiles(documentId);
        ArrayList<Long> remove = new ArrayList<>();
        // Only the middle page of three is removed, so pages on both sides of it remain.
        remove.add(pages.get(1));

        Object more = new RemovePagesTask(documentId, remove).loadDataFromNetwork();

        assertEquals(Boolean.TRUE, more);
        assertTrue(DocumentRows.fileExists(documentId));
        assertEquals(2, DocumentRows.pageIds(documentId).size());
        assertFalse(new File(files.get(1)).exists());
        // The third page's file stays, so only the removed page's file was deleted.
        assertTrue(new File(files.get(2)).exists());
    }

    @Test
    public void deletesTheDocumentWithItsLastPage() throws Exception {
        long documentId = DocumentRows.insertDocument("Single", 1);
        // A second document checks that the deletion stays within the given document id.
        long other = DocumentRows.insertDocument("Other", 1);

        Object more = new RemovePagesTask(documentId, new ArrayList<>(DocumentRows.pageIds(documentId)))
                .loadDataFromNetwork();

        assertEquals(Boolean.FALSE, more);
        assertFalse(DocumentRows.fileExists(documentId));
        assertTrue(DocumentRows.fileExists(other));
        assertEquals(1, DocumentRows.pageIds(other).size());
    }
}
