/*
 * Runs RenameEntityTask directly on document rows and checks its FolderResult and the stored
 * title. A new name is compared with other documents without regard to case, through the
 * title_lower column that insertFolder also fills. Rows made with is_folder 1 don't block a
 * document's name, and a document may take its own name in a different case.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The naming rule behind renaming a document: a name is taken per kind, without case. */
@RunWith(RobolectricTestRunner.class)
public class RenameEntityTaskTest {

    private static long insertFolder(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("title_lower", title.toLowerCase());
        values.put("is_folder", 1);
        // Returns the id of the new row, parsed from the insert URI.
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(FileContract.FILE_URI, values));
    }

    @Test
    public void refusesANameAnotherDocumentHasInAnyCase() throws Exception {
        DocumentRows.insertDocument("Budget", 1);
        long documentId = DocumentRows.insertDocument("Draft", 1);

        // "BUDGET" lowercases to the other document's "budget", so the rename is refused.
        FolderResult result = new RenameEntityTask(false, documentId, "BUDGET").loadDataFromNetwork();

        assertTrue(result.exists);
        assertFalse(result.isFolder);
        // A refused rename leaves the stored title as it was.
        assertEquals("Draft", DocumentRows.fileColumn(documentId, "title"));
    }

    @Test
    public void keepsItsOwnNameAndIgnoresFolders() throws Exception {
        insertFolder("Work");
        long documentId = DocumentRows.insertDocument("Plan", 1);

        assertFalse(new RenameEntityTask(false, documentId, "plan").loadDataFromNetwork().exists);
        // Only the case of its own name changed, so the rename went through.
        assertEquals("plan", DocumentRows.fileColumn(documentId, "title"));

        FolderResult result = new RenameEntityTask(false, documentId, "Work").loadDataFromNetwork();
        assertFalse(result.exists);
        assertEquals(documentId, result.id);
        assertEquals("Work", DocumentRows.fileColumn(documentId, "title"));
        // title_lower is kept in step with the new title.
        assertEquals("work", DocumentRows.fileColumn(documentId, "title_lower"));
    }
}
