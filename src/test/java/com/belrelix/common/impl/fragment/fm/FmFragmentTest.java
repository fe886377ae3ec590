/*
 * Robolectric tests that drive the file manager fragment inside MainActivity through real clicks,
 * touches, menu items, popups and dialogs. Each test first writes rows straight into the
 * FileContract provider with insert and update, or through DocumentRows for documents with pages.
 * It then calls start(rows), which launches the app, stores it in main, and waits until the root
 * list shows that many rows. Results are read back from the provider (column, idOf, count,
 * awaitOrder) and from the adapter's cursor. Since loads finish after the triggering call, the
 * tests poll with await instead of asserting straight away. current, select, rename and touch all
 * use main, so start must run before them in each test.
 */
package com.belrelix.common.impl.fragment.fm;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belrelix.common.R;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.create_folder.CreateFolderFragment;
import com.belrelix.common.impl.fragment.document.pager.DocumentAsPagerFragment;
import com.belrelix.common.impl.fragment.merge.MergeFragment;
import com.belrelix.common.impl.fragment.move_to.MoveToFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppDriver;
import unnamed.DocumentRows;
import unnamed.FileContract;
import unnamed.FmSearchFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file manager as MainActivity shows it (the root folder first): browsing, list/grid, sorting,
 * reordering, creating, renaming, deleting, moving, dropping, merging and searching.
 */
@RunWith(RobolectricTestRunner.class)
public class FmFragmentTest {

    /**
     * Set by start, and read by every helper that needs the activity or the fragment currently
     * shown.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // The one-time tips would cover the list with their overlays.
        App.getDefaultPreferences().edit()
                .putBoolean("tipAddNewScanSaw", true)
                .putBoolean("tipSetPasswordSaw", true)
                .apply();
    }

    // ---------------------------------------------------------------------------------------
    // Browsing

    @Test
    public void opensAFolderAndGoesBack() throws Exception {
        // The insert arguments are title, whether it is a folder, parent id, position, size and
        // creation time. Parent 0 is the root.
        long folder = insert("Work", true, 0, 1, 0, 1);
        insert("Inside", false, folder, 1, 0, 1);
        insert("Outside", false, 0, 2, 0, 1);
        // The root shows two rows, Work and Outside. Inside lives in Work and is not counted.
        FmFragment root = start(2);

        // Row 0 is Work because it has position 1.
        click(holderView(root, 0));
        // Opening a folder pushes a new FmFragment. The wait ends once a different instance shows
        // Inside as its only row.
        FmFragment inFolder = await(() -> {
            FmFragment fm = current();
            return fm != root && fm != null && adapter(fm).getItemCount() == 1 ? fm : null;
        });
        // The back stack entry is named "folder" followed by the folder id.
        assertEquals("folder" + folder, main.getSupportFragmentManager()
                .getBackStackEntryAt(main.getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
        assertEquals("Work", inFolder.toolbar.getTextView().getText().toString());
        assertEquals("Inside", titleAt(inFolder, 0));

        main.onBackPressed();
        AppDriver.idle(50);
        // Back pops to the very same root instance rather than a fresh one.
        assertTrue(current() == root);
        // The root reloads its two rows after the pop.
        await(() -> adapter(root).getItemCount() == 2 ? root : null);
    }

    @Test
    public void switchesBetweenGridAndList() throws Exception {
        insert("Doc", false, 0, 1, 0, 1);
        FmFragment fm = start(1);
        // Grid is the default when gridMode was never set.
        assertTrue(fm.recycler.getLayoutManager() instanceof GridLayoutManager);

        click(fm.getView().findViewById(R.id.toggle_view_mode_view));

        // The default of true makes this fail if the toggle did not write the key.
        assertFalse(App.getDefaultPreferences().getBoolean("gridMode", true));
        assertFalse(fm.recycler.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(fm.recycler.getLayoutManager() instanceof LinearLayoutManager);
        assertTrue(fm.recycler.getAdapter() instanceof FmListAdapter);
        // List mode swaps both the layout manager and the adapter class, but shows the same one
        // row.
        assertEquals(1, fm.recycler.getAdapter().getItemCount());

        click(fm.getView().findViewById(R.id.toggle_view_mode_view));
        assertTrue(App.getDefaultPreferences().getBoolean("gridMode", false));
        assertTrue(fm.recycler.getAdapter() instanceof FmGridAdapter);
    }

    @Test
    public void sortsByNameDateAndSizeWithFoldersFirst() throws Exception {
        // Each row has a different name, size and time, so each sort gives a different order: b
        // size 10 time 100, A 30/300, c 20/200, and the folder z 0/50.
        long b = insert("b", false, 0, 1, 10, 100);
        long a = insert("A", false, 0, 2, 30, 300);
        long c = insert("c", false, 0, 3, 20, 200);
        long folder = insert("z", true, 0, 4, 0, 50);
        FmFragment fm = start(4);

        // Option 1 sorts by name and is stored as 1. The folder z comes first in spite of its
        // title.
        sortBy(fm, R.id.popup_menu_option1);
        assertEquals(1, App.getDefaultPreferences().getInt("lastFmSortBy", -1));
        awaitOrder(folder, a, b, c);
        // The provider order is settled before the adapter reloads, so the adapter is waited on
        // separately: row 1 is A, right after the folder.
        await(() -> "A".equals(titleAt(fm, 1)) ? fm : null);

        // Option 2 orders by creation time, newest first: A (300), c (200), b (100). The folder
        // stays first.
        sortBy(fm, R.id.popup_menu_option2);
        awaitOrder(folder, a, c, b);

        // Option 3 orders by size ascending: b (10), c (20), A (30). It is stored as 3, and the
        // folder again stays first.
        sortBy(fm, R.id.popup_menu_option3);
        assertEquals(3, App.getDefaultPreferences().getInt("lastFmSortBy", -1));
        awaitOrder(folder, b, c, a);
    }

    @Test
    public void dragReordersTheItems() throws Exception {
        long a = insert("A", false, 0, 1, 0, 1);
        long b = insert("B", false, 0, 2, 0, 1);
        long c = insert("C", false, 0, 3, 0, 1);
        // A stored sort is set first, so the test can show that a manual reorder clears it.
        App.getDefaultPreferences().edit().putInt("lastFmSortBy", 1).apply();
        FmFragment fm = start(3);

        // what the drag callback hands on when A is dragged past C
        adapter(fm).swapItems(0, 2);

        // The swap moves A to the end and shifts B and C up, rather than exchanging A and C.
        assertEquals("B", titleAt(fm, 0));
        assertEquals("A", titleAt(fm, 2));
        // The new order is written back to the position column as B=1, C=2, A=3.
        awaitOrder(b, c, a);
        // A manual reorder stores -1. The default of 1 makes the check fail if nothing was
        // written.
        assertEquals(-1, App.getDefaultPreferences().getInt("lastFmSortBy", 1));
    }

    // ---------------------------------------------------------------------------------------
    // Create, rename, delete, move, drop

    @Test
    public void createsAFolderAtTheTopAndRefusesATakenName() throws Exception {
        long doc = insert("Doc", false, 0, 1, 0, 1);
        FmFragment fm = start(1);

        click(fm.getView().findViewById(R.id.create_folder_view));
        // The folder form opens as its own fragment, found by class.
        CreateFolderFragment create = AppDriver.find(main, CreateFolderFragment.class);
        assertNotNull(create);
        ((EditText) create.getView().findViewById(R.id.title)).setText("Receipts");
        shadowOf(main).clickMenuItem(R.id.ok);

        // The form closes back to an FmFragment, which may be a new instance, hence back.
        FmFragment back = await(() -> current() != null && AppDriver.find(main, CreateFolderFragment.class) == null ? current() : null);
        long folder = await(() -> idOf("Receipts"));
        assertEquals("1", column(folder, "is_folder"));
        assertEquals("0", column(folder, "parent_id"));
        // The new folder takes position 1 at the root, and the existing document moves down to 2.
        assertEquals("1", column(folder, "position"));
        assertEquals("2", column(doc, "position"));
        await(() -> adapter(back).getItemCount() == 2 ? back : null);

        click(back.getView().findViewById(R.id.create_folder_view));
        create = AppDriver.find(main, CreateFolderFragment.class);
        ((EditText) create.getView().findViewById(R.id.title)).setText("receipts");
        shadowOf(main).clickMenuItem(R.id.ok);
        String expected = main.getString(R.string.text_item_exist, main.getString(R.string.text_folder));
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()) ? expected : null);
        // After a refusal the form stays open for another try, and still only two rows sit at the
        // root.
        assertNotNull("still open", AppDriver.find(main, CreateFolderFragment.class));
        assertEquals(2, count("parent_id=0"));
    }

    @Test
    public void anEmptyFolderNameIsRefused() throws Exception {
        FmFragment fm = start(0);
        click(fm.getView().findViewById(R.id.create_folder_view));
        CreateFolderFragment create = AppDriver.find(main, CreateFolderFragment.class);
        ((EditText) create.getView().findViewById(R.id.title)).setText("   ");
        shadowOf(main).clickMenuItem(R.id.ok);
        AppDriver.idle(100);

        assertEquals(main.getString(R.string.error_validation, main.getString(R.string.text_folder)),
                ShadowToast.getTextOfLatestToast());
        // No folder row was created.
        assertEquals(0, count("is_folder=1"));
    }

    @Test
    public void renamesTheOpenFolderUnlessTheNameIsTaken() throws Exception {
        long folder = insert("Work", true, 0, 1, 0, 1);
        insert("Taxes", true, 0, 2, 0, 1);
        FmFragment root = start(2);
        click(holderView(root, 0));
        // The wait is for the fragment of the opened folder, not the root.
        FmFragment fm = await(() -> current() != root ? current() : null);
        // The title loads apart from the items, whose load makes it clickable.
        await(() -> "Work".equals(fm.toolbar.getTextView().getText().toString())
                && fm.toolbar.getTextView().hasOnClickListeners() ? fm : null);

        // TAXES differs only in case from the existing root folder Taxes, so it is refused and the
        // title stays Work.
        rename(fm, "TAXES");
        String expected = main.getString(R.string.entity_exists, main.getString(R.string.folder));
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()) ? expected : null);
        assertEquals("Work", column(folder, "title"));

        rename(fm, "Bills");
        await(() -> "Bills".equals(column(folder, "title")) ? folder : null);
        // title_lower is updated together with title.
        assertEquals("bills", column(folder, "title_lower"));
        // Leaving edit mode happens after the save, so it is waited on too.
        await(() -> !fm.getPresenter().isInTitleEditMode() ? fm : null);
    }

    @Test
    public void deletesTheSelectedItemsAfterTheConfirm() throws Exception {
        // A and C are real documents with page files, and C is moved into folder F. The test
        // expects rows 0 and 1 of the root to be A and F, with B at position 3 last.
        long a = DocumentRows.insertDocument("A", 1);
        long folder = insert("F", true, 0, 2, 0, 1);
        long c = DocumentRows.insertDocument("C", 1);
        update(c, "parent_id", folder);
        long b = insert("B", false, 0, 3, 0, 1);
        // The page file paths are collected before deleting, because the rows that list them will
        // be gone afterwards.
        List<String> files = new ArrayList<>(DocumentRows.processedFiles(a));
        files.addAll(DocumentRows.processedFiles(c));
        FmFragment fm = start(3);

        select(fm, 0, 1);
        assertTrue(fm.getView().findViewById(R.id.edit_btn_delete).isEnabled());
        click(fm.getView().findViewById(R.id.edit_btn_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Deleting F also removes C inside it, and the page files of A and C are removed from
        // disk. B is untouched.
        await(() -> !DocumentRows.fileExists(a) && !DocumentRows.fileExists(folder) ? fm : null);
        assertFalse(DocumentRows.fileExists(c));
        assertTrue(DocumentRows.fileExists(b));
        for (String path : files) {
            assertFalse(path, new File(path).exists());
        }
        // Once only B is left, selection mode has been turned off.
        await(() -> adapter(fm).getItemCount() == 1 ? fm : null);
        assertFalse(fm.getPresenter().isSelectionMode());
    }

    @Test
    public void cancellingTheConfirmDeletesNothing() throws Exception {
        long a = insert("A", false, 0, 1, 0, 1);
        FmFragment fm = start(1);
        select(fm, 0);
        click(fm.getView().findViewById(R.id.edit_btn_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling long enough for a delete to have run makes the check that A still exists
        // meaningful.
        AppDriver.idle(200);
        assertTrue(DocumentRows.fileExists(a));
    }

    @Test
    public void movesTheSelectedItemsToAFolderAndBackToTheRoot() throws Exception {
        long folder = insert("F", true, 0, 1, 0, 1);
        long a = insert("A", false, 0, 2, 0, 1);
        long b = insert("B", false, 0, 3, 0, 1);
        FmFragment fm = start(3);

        // Row 1 is A, since F holds position 1.
        select(fm, 1);
        click(fm.getView().findViewById(R.id.edit_btn_move));
        MoveToFragment moveTo = AppDriver.find(main, MoveToFragment.class);
        assertNotNull(moveTo);
        RecyclerView folders = moveTo.getView().findViewById(R.id.folder_list);
        // The target list offers two rows: the root at row 0 and F at row 1.
        await(() -> folders.getAdapter().getItemCount() == 2 ? folders : null);
        // View holders exist only after a layout pass, so one is forced before looking up row 1.
        layout(folders);
        click(folders.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_container));
        click(moveTo.getView().findViewById(R.id.btn_move));

        await(() -> String.valueOf(folder).equals(column(a, "parent_id")) ? a : null);
        // A becomes the first item in F, and B closes the gap at the root by moving from 3 to 2.
        assertEquals("1", column(a, "position"));
        assertEquals("2", column(b, "position"));
        FmFragment back = await(() -> AppDriver.find(main, MoveToFragment.class) == null ? current() : null);
        await(() -> adapter(back).getItemCount() == 2 ? back : null);

        // and from the folder back to the root (row 0)
        click(holderView(back, 0));
        // The wait is for F's own fragment showing A as its only row.
        FmFragment inFolder = await(() -> current() != back && current() != null
                && adapter(current()).getItemCount() == 1 ? current() : null);
        select(inFolder, 0);
        click(inFolder.getView().findViewById(R.id.edit_btn_move));
        MoveToFragment moveBack = AppDriver.find(main, MoveToFragment.class);
        RecyclerView folderRows = moveBack.getView().findViewById(R.id.folder_list);
        await(() -> folderRows.getAdapter().getItemCount() == 2 ? folderRows : null);
        layout(folderRows);
        click(folderRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_container));
        click(moveBack.getView().findViewById(R.id.btn_move));
        await(() -> "0".equals(column(a, "parent_id")) ? a : null);
        // Moved back to the root, A is appended after F (1) and B (2).
        assertEquals("3", column(a, "position"));
    }

    @Test
    public void dropsADocumentOntoAFolderAndOntoADocument() throws Exception {
        long folder = insert("F", true, 0, 1, 0, 1);
        long a = insert("A", false, 0, 2, 10, 1);
        long b = insert("B", false, 0, 3, 20, 1);
        long c = insert("C", false, 0, 4, 30, 1);
        FmFragment fm = start(4);

        // Dropping row 1 (A) onto row 0 (the folder F) moves A into F.
        adapter(fm).onItemMoved(holder(fm, 1), holder(fm, 0));
        await(() -> String.valueOf(folder).equals(column(a, "parent_id")) ? a : null);
        // Inside F, A takes position 1, while B and C close up to 2 and 3 at the root.
        assertEquals("1", column(a, "position"));
        assertEquals("2", column(b, "position"));
        assertEquals("3", column(c, "position"));
        // The root now shows F, B and C.
        FmFragment same = await(() -> adapter(fm).getItemCount() == 3 ? fm : null);

        // B dropped onto C: a new root folder holding both, where C was
        adapter(same).onItemMoved(holder(same, 1), holder(same, 2));
        // The new folder's title is the fm_new_folder string formatted with 2.
        long newFolder = await(() -> idOf(main.getString(R.string.fm_new_folder, 2)));
        assertEquals("1", column(newFolder, "is_folder"));
        // The new folder takes position 2 at the root.
        assertEquals("2", column(newFolder, "position"));
        // Its size is the sum of its children: B's 20 plus C's 30 gives 50.
        assertEquals("50", column(newFolder, "size"));
        // Inside the new folder the drop target C comes first and the dragged B second.
        assertEquals(String.valueOf(newFolder), column(c, "parent_id"));
        assertEquals("1", column(c, "position"));
        assertEquals(String.valueOf(newFolder), column(b, "parent_id"));
        assertEquals("2", column(b, "position"));
    }

    // ---------------------------------------------------------------------------------------
    // Merge

    @Test
    public void mergesTheSelectedDocumentsIntoOne() throws Exception {
        long a = DocumentRows.insertDocument("A", 2);
        long b = DocumentRows.insertDocument("B", 1);
        // B's position is set to 2 so the rows are A then B, and the merged page order is
        // predictable.
        update(b, "position", 2);
        List<Long> pages = new ArrayList<>(DocumentRows.pageIds(a));
        pages.addAll(DocumentRows.pageIds(b));
        List<String> files = new ArrayList<>(DocumentRows.processedFiles(a));
        files.addAll(DocumentRows.processedFiles(b));
        FmFragment fm = start(2);

        select(fm, 0, 1);
        assertTrue(fm.getView().findViewById(R.id.edit_btn_merge).isEnabled());
        click(fm.getView().findViewById(R.id.edit_btn_merge));
        MergeFragment merge = await(() -> AppDriver.find(main, MergeFragment.class));
        ((EditText) merge.getView().findViewById(R.id.title)).setText("Both");
        // The merge form's confirm item is clicked by the id R.string.merge.
        shadowOf(main).clickMenuItem(R.string.merge);

        long merged = await(() -> idOf("Both"));
        await(() -> !DocumentRows.fileExists(a) && !DocumentRows.fileExists(b) ? merged : null);
        // The merged document keeps the same page ids, A's two before B's one.
        assertEquals(pages, DocumentRows.pageIds(merged));
        // It also reuses the same processed files, which stay on disk even though A and B are
        // deleted.
        assertEquals(files, DocumentRows.processedFiles(merged));
        for (String path : files) {
            assertTrue(path, new File(path).exists());
        }
    }

    // ---------------------------------------------------------------------------------------
    // Search

    @Test
    public void searchesTitlesAndLeavesOutProtectedFolders() throws Exception {
        long locked = insert("Locked", true, 0, 1, 0, 1);
        // Locked gets a password, which keeps its contents out of search.
        update(locked, "password", "1234");
        long open = insert("Open", true, 0, 2, 0, 1);
        insert("Plan secret", false, locked, 1, 0, 1);
        insert("Plan two", false, open, 1, 0, 1);
        insert("plan one", false, 0, 3, 0, 1);
        insert("Other", false, 0, 4, 0, 1);
        FmFragment fm = start(4);

        click(fm.getView().findViewById(R.id.search_menu_btn));
        FmSearchFragment search = await(() -> AppDriver.find(main, FmSearchFragment.class));
        EditText query = AppDriver.findView(search.getView(), EditText.class);
        // The uppercase query matches "Plan two" and "plan one", so matching ignores case. "Plan
        // secret" inside Locked is left out, which gives 2 results.
        query.setText("PLAN");
        // The search presenter's adapter wraps the one holding the results.
        RecyclerView.Adapter results = search.getPresenter().getAdapter().getAdapter();
        await(() -> results.getItemCount() == 2 ? results : null);
        // The result adapter is cast to read its cursor, since the order of results is not fixed
        // and titles are checked by membership.
        Cursor cursor = ((ScannerBaseFmAdapter) results).getCursorWrapper();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            titles.add(cursor.getString(cursor.getColumnIndex("title")));
        }
        assertTrue(titles.toString(), titles.contains("Plan two"));
        assertTrue(titles.toString(), titles.contains("plan one"));

        query.setText("nothing like this");
        // A query with no match empties the list.
        await(() -> results.getItemCount() == 0 ? results : null);
    }

    @Test
    public void searchBackArrowReturnsToTheFileManager() throws Exception {
        insert("Doc", false, 0, 1, 0, 1);
        FmFragment fm = start(1);
        click(fm.getView().findViewById(R.id.search_menu_btn));
        FmSearchFragment search = await(() -> AppDriver.find(main, FmSearchFragment.class));

        // The cursor shown before searching is kept so a fresh load can be recognised afterwards.
        Cursor shown = adapter(fm).getCursorWrapper();
        AppDriver.clickNavigation(AppDriver.findView(search.getView(), Toolbar.class));
        // The file manager is shown again once its items have loaded anew.
        await(() -> current() == fm && adapter(fm).getCursorWrapper() != shown ? fm : null);
        assertNull(AppDriver.find(main, FmSearchFragment.class));
    }

    // ---------------------------------------------------------------------------------------
    // the scan menu

    @Test
    public void aClosedScanMenuTakesItsDimSoTouchesReachTheScreen() throws Exception {
        long document = DocumentRows.insertDocument("Doc", 1);
        FmFragment fm = start(1);
        // Idling lets the layout finish, so the views have positions for touch.
        AppDriver.idle(100);
        View plus = fm.getView().findViewById(R.id.fab_expand_menu_button);

        // Touches go through the window, so an overlay left on screen would swallow them. Opening
        // the menu shows the dim overlay.
        touch(plus);
        assertTrue(fm.getView().findViewById(R.id.fabOverlay).isShown());
        // Touching plus again closes the menu. The toolbar's action item must then receive the
        // next touch, which turns selection on and then off.
        touch(plus);
        touch(AppDriver.findView(fm.toolbar, ActionMenuItemView.class));
        assertTrue(fm.getPresenter().isSelectionMode());
        touch(AppDriver.findView(fm.toolbar, ActionMenuItemView.class));
        assertFalse(fm.getPresenter().isSelectionMode());

        touch(plus);
        // Touching the dim closes the menu too, after which a tap on row 0's title opens that
        // document.
        touch(fm.getView().findViewById(R.id.fabOverlay));
        touch(fm.recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.entity_title));
        DocumentAsPagerFragment opened = await(() -> AppDriver.find(main, DocumentAsPagerFragment.class));
        // The opened pager fragment is given the document's id under documentId.
        assertEquals(document, opened.getArguments().getLong("documentId"));
        // The document's pages load before the next test starts.
        AppDriver.await(() -> opened.getPresenter().getPageCount() == 1);
    }

    // ---------------------------------------------------------------------------------------
    // top bar

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void topBarControlsFitANarrowScreenWithoutCoveringEachOther() throws Exception {
        insert("A", false, 0, 1, 0, 1);
        insert("B", false, 0, 2, 0, 1);
        FmFragment fm = start(2);
        AppDriver.idle(100);
        List<Rect> controls = new ArrayList<>();
        addControls(fm.topControlPanelView, controls);
        // navigation, new folder, view mode, sort, search and the Select item
        assertEquals(6, controls.size());
        int width = main.getWindow().getDecorView().getWidth();
        for (Rect control : controls) {
            // Each control lies within the window's width.
            assertTrue(control + " on screen", control.left >= 0 && control.right <= width);
            for (Rect other : controls) {
                // Every pair of controls is checked, and the control == other test skips comparing
                // a rect with itself.
                assertTrue(control + " covers " + other, control == other || !Rect.intersects(control, other));
            }
        }
    }

    /** The screen bounds of the visible clickable views under view. */
    private static void addControls(View view, List<Rect> controls) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Groups are only descended into, never counted themselves, even when clickable. Only
        // clickable leaves are added.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addControls(((ViewGroup) view).getChildAt(i), controls);
            }
        } else if (view.isClickable()) {
            int[] at = new int[2];
            // Screen coordinates put every control in one frame, so rects from different parents
            // can be compared.
            view.getLocationOnScreen(at);
            controls.add(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()));
        }
    }

    // ---------------------------------------------------------------------------------------

    private FmFragment start(int rows) throws Exception {
        // main must be set before current() can find the fragment.
        main = AppDriver.startMain();
        FmFragment fm = current();
        assertNotNull("root file manager", fm);
        // The row count covers only the rows shown in the root, which tells start when the first
        // load has finished.
        return await(() -> adapter(fm).getItemCount() == rows ? fm : null);
    }

    private FmFragment current() {
        // Finds the FmFragment in main's fragment manager. Tests compare the result with null and
        // with earlier instances to detect a change of screen.
        return AppDriver.find(main, FmFragment.class);
    }

    private static ScannerBaseFmAdapter adapter(FmFragment fm) {
        return fm.getPresenter().getAdapter();
    }

    private static String titleAt(FmFragment fm, int position) {
        // The cursor rows follow the adapter's positions, so titleAt reads what the user sees at
        // that row.
        Cursor cursor = adapter(fm).getCursorWrapper();
        cursor.moveToPosition(position);
        return cursor.getString(cursor.getColumnIndex("title"));
    }

    private static void layout(RecyclerView recycler) {
        // A fixed 1080 by 1920 exact measure and layout creates holders for the rows even though
        // the test window did not lay them out.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
    }

    private static ScannerBaseFmAdapter.FmViewHolder holder(FmFragment fm, int position) {
        layout(fm.recycler);
        // The cast gives onItemMoved the holder type it takes.
        ScannerBaseFmAdapter.FmViewHolder holder =
                (ScannerBaseFmAdapter.FmViewHolder) fm.recycler.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder;
    }

    /** The row's title, which a user taps. */
    private static View holderView(FmFragment fm, int position) {
        return holder(fm, position).itemView.findViewById(R.id.entity_title);
    }

    /** A finger's tap at the middle of the view, sent to the window, which finds what it lands on. */
    private void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = main.getWindow().getDecorView();
        // Dispatching to the decor view lets the window's hit testing choose the topmost view at
        // that point, unlike performClick, which would reach a view even under an overlay.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, which makes it a tap rather than a
        // drag.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle(500);
    }

    private static void click(View view) {
        assertNotNull(view);
        view.performClick();
        AppDriver.idle(100);
    }

    /** Turns selection on from the toolbar and taps the given rows. */
    private void select(FmFragment fm, int... positions) {
        // Menu.FIRST + 2 is the toolbar item that turns selection on.
        shadowOf(main).clickMenuItem(Menu.FIRST + 2);
        AppDriver.idle(50);
        assertTrue(fm.getPresenter().isSelectionMode());
        for (int position : positions) {
            click(holderView(fm, position));
        }
        // The selected count must equal the taps, which fails if a row was tapped twice and
        // toggled back off.
        assertEquals(positions.length, adapter(fm).getSelectedIds().size());
    }

    private void sortBy(FmFragment fm, int optionId) {
        click(fm.getView().findViewById(R.id.sort_btn));
        // The sort menu is a PopupWindow, taken as the latest one Robolectric saw.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(optionId));
        // Picking an option closes the popup.
        assertFalse(popup.isShowing());
    }

    private void rename(FmFragment fm, String title) {
        click(fm.toolbar.getTextView());
        assertTrue(fm.getPresenter().isInTitleEditMode());
        EditText input = fm.toolbar.getEditText();
        input.setText(title);
        // Sending IME_ACTION_DONE commits the new title just as the keyboard's done key would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.idle(50);
    }

    private static <T> T await(java.util.function.Supplier<T> value) throws InterruptedException {
        // A lambda cannot assign a local variable, so the one-element array holds the last
        // non-null value the supplier gave when the wait ended.
        Object[] found = new Object[1];
        AppDriver.await(() -> (found[0] = value.get()) != null);
        @SuppressWarnings("unchecked") T result = (T) found[0];
        return result;
    }

    private static void awaitOrder(long... ids) throws InterruptedException {
        AppDriver.await(() -> {
            for (int i = 0; i < ids.length; i++) {
                // Positions are compared as text: the id at index i must have position i+1, so
                // awaitOrder(b, c, a) means b=1, c=2, a=3.
                if (!String.valueOf(i + 1).equals(column(ids[i], "position"))) {
                    return false;
                }
            }
            return true;
        });
    }

    private static long insert(String title, boolean folder, long parent, int position, long size, long time) {
        ContentValues values = new ContentValues();
        values.put("parent_id", parent);
        values.put("title", title);
        // Rows inserted here bypass the app, so title_lower is filled by hand to match what the
        // app compares against.
        values.put("title_lower", title.toLowerCase());
        values.put("is_folder", folder ? 1 : 0);
        values.put("position", position);
        values.put("size", size);
        values.put("creation_timestamp", time);
        // The provider returns the new row's URI, and its last segment is the id.
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(FileContract.FILE_URI, values));
    }

    private static void update(long id, String column, Object value) {
        ContentValues values = new ContentValues();
        // Every value is passed as text through String.valueOf, whether it is a number or a
        // string.
        values.put(column, String.valueOf(value));
        RuntimeEnvironment.getApplication().getContentResolver().update(FileContract.FILE_URI, values,
                "_id=?", new String[]{String.valueOf(id)});
    }

    private static String column(long id, String column) {
        return DocumentRows.fileColumn(id, column);
    }

    private static Long idOf(String title) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(FileContract.FILE_URI,
                new String[]{"_id"}, "title=?", new String[]{title}, null)) {
            // Returns null when no row has that title, so await keeps polling. With duplicate
            // titles it takes the first row returned.
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        }
    }

    private static int count(String selection) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(FileContract.FILE_URI,
                new String[]{"_id"}, selection, null, null)) {
            // The selection is a raw SQL condition with no arguments, so callers write literal
            // tests such as parent_id=0.
            return cursor.getCount();
        }
    }
}
