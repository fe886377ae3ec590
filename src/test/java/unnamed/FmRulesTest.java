/*
 * Exercises three file-manager rules directly against the content provider and the list adapter,
 * without screens. The rules are folder-name clashes in CreateFolderTask, how
 * MoveFilesToFolderTask treats folders and items already in the target, and how FmListAdapter
 * carries its selection across cursor swaps. Rows are laid out with insert, which takes an
 * explicit parent and position. They are read back through DocumentRows.fileColumn, which returns
 * column values as strings, and through count.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.belrelix.common.core.pojo.FmFile;
import com.belrelix.common.impl.fragment.fm.FmListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules under the file manager's jobs: folder names, moving, and the selection across reloads. */
@RunWith(RobolectricTestRunner.class)
public class FmRulesTest {

    @Test
    public void aFolderMayShareADocumentsNameButNotAnotherFolders() throws Exception {
        // Root holds one document, "Plan", at position 1.
        long doc = insert("Plan", false, 0, 1);

        // The lower-cased name equals the document's, yet the folder is created; it takes position
        // 1 and the document shifts to 2.
        FolderResult created = new CreateFolderTask("plan").createFolder();
        assertFalse(created.exists);
        assertEquals("1", DocumentRows.fileColumn(created.id, "position"));
        assertEquals("2", DocumentRows.fileColumn(doc, "position"));

        // "PLAN" matches the existing folder ignoring case, so the task reports it as existing
        // with id -1 and adds no second folder row.
        FolderResult again = new CreateFolderTask("PLAN").createFolder();
        assertTrue(again.exists);
        assertEquals(-1L, again.id);
        assertEquals(1, count("is_folder=1"));
    }

    @Test
    public void movingAFolderMovesItsDocumentsAndSkipsThoseAlreadyThere() throws Exception {
        // Root holds Target at 1, Loose at 2 and Source at 3; Source contains In source, and
        // Target contains In target.
        long target = insert("Target", true, 0, 1);
        long source = insert("Source", true, 0, 3);
        long inSource = insert("In source", false, source, 1);
        long inTarget = insert("In target", false, target, 1);
        long loose = insert("Loose", false, 0, 2);

        MoveFilesToFolderTask.IdList moved = new MoveFilesToFolderTask(target,
                new java.util.ArrayList<>(Arrays.asList(source, inTarget, loose))).moveFilesToFolder();

        // Only the two documents that actually changed folder come back: In source, taken out of
        // the folder Source, and Loose; In target is already there and the folder Source is not
        // itself returned.
        assertEquals(2, moved.size());
        assertTrue(moved.contains(inSource));
        assertTrue(moved.contains(loose));
        assertEquals(String.valueOf(target), DocumentRows.fileColumn(inSource, "parent_id"));
        assertEquals(String.valueOf(target), DocumentRows.fileColumn(loose, "parent_id"));
        // The folder Source stays at the root; only its contents move.
        assertEquals("0", DocumentRows.fileColumn(source, "parent_id"));
        assertEquals("1", DocumentRows.fileColumn(inTarget, "position"));
        // Target ends with three rows, In target, In source and Loose, and In target keeps
        // position 1.
        assertEquals(3, count("parent_id=" + target));
        // the root closed the gap the loose document left
        assertEquals("2", DocumentRows.fileColumn(source, "position"));
    }

    @Test
    public void aReloadKeepsTheSelectionThatIsStillThereAndADeleteEndsIt() {
        // The adapter starts over ids 1, 2 and 3 in folder 0.
        FmListAdapter adapter = new FmListAdapter(RuntimeEnvironment.getApplication(), 0L, rows(1, 2, 3), new NoListener());
        adapter.setSelectionModeEnabled(true);
        adapter.getCursorWrapper().toggleSelection(1, false);
        adapter.getCursorWrapper().toggleSelection(3, false);

        // Id 3 is gone from the new rows, so it drops out of the selection while 1 stays, and
        // selection mode remains on.
        adapter.changeCursor(rows(1, 2), true, true);
        assertTrue(adapter.isSelectionModeEnabled());
        assertEquals(Arrays.asList(1L), adapter.getSelectedIds());

        // With the third argument false and the only selected id gone, selection mode ends and
        // nothing is left selected.
        adapter.changeCursor(rows(2), true, false);
        assertFalse(adapter.isSelectionModeEnabled());
        assertTrue(adapter.getSelectedIds().isEmpty());
    }

    /**
     * An in-memory cursor with the four columns given, holding root documents titled t plus the
     * id.
     */
    private static Cursor rows(long... ids) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "parent_id", "title", "is_folder"});
        for (long id : ids) {
            cursor.addRow(new Object[]{id, 0, "t" + id, 0});
        }
        return cursor;
    }

    /**
     * Unlike DocumentRows.insertDocumentRow, this sets the folder flag, parent and position
     * explicitly, so tests can lay out a tree.
     */
    private static long insert(String title, boolean folder, long parent, int position) {
        ContentValues values = new ContentValues();
        values.put("parent_id", parent);
        values.put("title", title);
        values.put("title_lower", title.toLowerCase());
        values.put("is_folder", folder ? 1 : 0);
        values.put("position", position);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(FileContract.FILE_URI, values));
    }

    private static int count(String selection) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(FileContract.FILE_URI,
                new String[]{"_id"}, selection, null, null)) {
            return cursor.getCount();
        }
    }

    /** The adapter's listener; these tests make no calls that reach it. */
    private static final class NoListener implements FmOperationListener {
        @Override public void onRangeSelected(long firstId, long lastId) { }
        @Override public void onItemsSelected(long activeId, long sortMode, long folderId, int opType) { }
        @Override public void onActionSelected(int actionCode) { }
        @Override public void onFinished() { }
        @Override public void openFile(FmFile file) { }
    }
}
