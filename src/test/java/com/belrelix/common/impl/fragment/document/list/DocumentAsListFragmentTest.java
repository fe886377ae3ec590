/*
 * Robolectric tests for a document opened in its list view. setUp turns the documentPreviewAsPager
 * preference off before the app starts. The tests cover switching to the pager, deleting selected
 * pages in edit mode, reordering pages by dragging, setting a PIN and moving the document.
 * openDocument yields a DocumentAsListFragment by default, or openFromPagerAt reaches one through
 * the pager's switch. awaitPages then lays out its RecyclerView so item view holders exist before
 * tapPage looks them up. Results are read back from the database through DocumentRows, from the
 * files on disk and from the fragment's own views and presenter.
 */
package com.belrelix.common.impl.fragment.document.list;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.belrelix.common.R;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.document.pager.DocumentAsPagerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import unnamed.DocumentRows;
import unnamed.DocumentScreens;
import unnamed.PageDragCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The document opened from the file manager in the list view (documentPreviewAsPager off):
 * switching to the pager, deleting selected pages, reordering pages by dragging, moving the
 * document and setting its pin.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentAsListFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // commit() writes the preference synchronously, so it is in place before startApp creates
        // the activity that reads it.
        App.getDefaultPreferences().edit().putBoolean("documentPreviewAsPager", false).commit();
        controller = DocumentScreens.startApp();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Asserts the opened screen is the list variant, which the preference set in setUp selects,
     * and then waits for all its pages.
     */
    private DocumentAsListFragment open(long documentId, int pages) throws Exception {
        Fragment fragment = DocumentScreens.openDocument(activity, documentId);
        assertTrue(fragment instanceof DocumentAsListFragment);
        return awaitPages((DocumentAsListFragment) fragment, pages);
    }

    /** The list as the pager's switch opens it, at the page the pager showed. */
    private DocumentAsListFragment openFromPagerAt(long documentId, int pages, int page) throws Exception {
        // Turns the pager preference on so openDocument shows the pager. The method waits for the
        // pager's pages, moves to the requested index without animation and selects the switch
        // action. It then picks up the list fragment that the switch shows by tag.
        App.getDefaultPreferences().edit().putBoolean("documentPreviewAsPager", true).commit();
        Fragment pager = DocumentScreens.openDocument(activity, documentId);
        ViewPager pagerView = pager.getView().findViewById(R.id.pager);
        DocumentScreens.await(() -> pagerView.getAdapter() != null && pagerView.getAdapter().getCount() == pages);
        pagerView.setCurrentItem(page, false);
        pager.onOptionsItemSelected(new RoboMenuItem(R.string.switch_view));
        DocumentScreens.idle();
        return awaitPages((DocumentAsListFragment) DocumentScreens.shown(activity, "DocumentAsListFragment"), pages);
    }

    private DocumentAsListFragment awaitPages(DocumentAsListFragment listFragment, int pages) throws Exception {
        // Waits until the view exists and its adapter reports every page.
        DocumentScreens.await(() -> listFragment.recyclerView != null
                && listFragment.recyclerView.getAdapter().getItemCount() == pages);
        // Gives the RecyclerView a 480 by 4000 size and lays it out. A RecyclerView creates view
        // holders only during layout, so without this findViewHolderForAdapterPosition returns
        // null.
        listFragment.recyclerView.measure(0, 0);
        listFragment.recyclerView.layout(0, 0, 480, 4000);
        return listFragment;
    }

    private void tapPage(DocumentAsListFragment fragment, int position) {
        // Scrolls to the position and lays out again so the holder for a lower position is bound.
        // The click goes to item_view, the view in each row that handles the tap.
        fragment.recyclerView.scrollToPosition(position);
        fragment.recyclerView.measure(0, 0);
        fragment.recyclerView.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(position);
        assertNotNull("page " + position + " shown", holder);
        holder.itemView.findViewById(R.id.item_view).performClick();
        DocumentScreens.idle();
    }

    @Test
    public void opensInListWhenPreferredAndSwitchesToPager() throws Exception {
        long documentId = DocumentRows.insertDocument("Statement", 3);

        DocumentAsListFragment fragment = open(documentId, 3);
        // The summary holds the page count and the formatted sum of the processed files' sizes,
        // computed by totalSize below.
        assertEquals(activity.getString(R.string.pages_summary, 3,
                android.text.format.Formatter.formatFileSize(activity, totalSize(documentId))),
                fragment.totalSizeIndicator.getText().toString());

        // Switching stores the pager preference as true and shows the pager fragment. The test
        // then waits for its presenter to report the same 3 pages.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.string.switch_view));
        DocumentScreens.idle();

        assertTrue(App.getDefaultPreferences().getBoolean("documentPreviewAsPager", false));
        Fragment shown = DocumentScreens.shown(activity, "DocumentAsPagerFragment");
        assertTrue(String.valueOf(shown), shown instanceof DocumentAsPagerFragment);
        DocumentScreens.await(() -> ((DocumentAsPagerFragment) shown).getPresenter().getPageCount() == 3);
    }

    @Test
    public void deletesTheSelectedPagesOfAListOpenedAtTheLastPage() throws Exception {
        long documentId = DocumentRows.insertDocument("Album", 3);
        List<Long> pages = DocumentRows.pageIds(documentId);
        List<String> files = DocumentRows.processedFiles(documentId);
        // Opened at index 2, the last of three pages, through the pager's switch.
        DocumentAsListFragment fragment = openFromPagerAt(documentId, 3, 2);

        // The edit button enters edit mode. The delete button stays disabled until at least one
        // page is selected.
        fragment.getView().findViewById(R.id.document_edit).performClick();
        DocumentScreens.idle();
        assertTrue(fragment.getPresenter().isInTitleEditMode());
        assertFalse(fragment.deleteButton.isEnabled());
        // Selects the first and last pages and leaves the middle one unselected.
        tapPage(fragment, 0);
        tapPage(fragment, 2);
        assertTrue(fragment.deleteButton.isEnabled());

        // Deletion runs only after the confirm dialog is accepted, and it finishes later, hence
        // the wait on the row count.
        fragment.deleteButton.performClick();
        DocumentScreens.confirm(activity, "ConfirmDialog");

        DocumentScreens.await(() -> DocumentRows.pageIds(documentId).size() == 1);
        // Only the middle page's row and processed file remain. The first and third files are
        // removed from disk.
        assertEquals(pages.get(1), DocumentRows.pageIds(documentId).get(0));
        assertFalse(new File(files.get(0)).exists());
        assertFalse(new File(files.get(2)).exists());
        assertTrue(new File(files.get(1)).exists());
        // Edit mode ends and the adapter shrinks to the one page left.
        DocumentScreens.await(() -> !fragment.getPresenter().isInTitleEditMode()
                && fragment.recyclerView.getAdapter().getItemCount() == 1);
    }

    @Test
    public void deletingEveryPageDeletesTheDocument() throws Exception {
        long documentId = DocumentRows.insertDocument("Old", 2);
        DocumentAsListFragment fragment = open(documentId, 2);

        fragment.getView().findViewById(R.id.document_edit).performClick();
        DocumentScreens.idle();
        tapPage(fragment, 0);
        tapPage(fragment, 1);
        fragment.deleteButton.performClick();
        DocumentScreens.confirm(activity, "ConfirmDialog");

        // Selecting and deleting both pages removes the document row as well. The back stack then
        // empties, which leaves the document screen.
        DocumentScreens.await(() -> !DocumentRows.fileExists(documentId));
        assertTrue(DocumentRows.pageIds(documentId).isEmpty());
        DocumentScreens.await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void reordersPagesByDragging() throws Exception {
        long documentId = DocumentRows.insertDocument("Slides", 3);
        List<Long> pages = DocumentRows.pageIds(documentId);
        DocumentAsListFragment fragment = open(documentId, 3);
        fragment.getView().findViewById(R.id.document_edit).performClick();
        DocumentScreens.idle();

        // A drag of the first page down past the second, as the list's drag helper reports it.
        PageDragCallback drag = new PageDragCallback(fragment.getPresenter().getAdapter());
        RecyclerView.ViewHolder first = fragment.recyclerView.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = fragment.recyclerView.findViewHolderForAdapterPosition(1);
        assertTrue(drag.onMove(fragment.recyclerView, first, second));

        // Moving position 0 onto position 1 swaps them. For page ids a, b, c, the stored order
        // becomes b, a, c.
        List<Long> expected = Arrays.asList(pages.get(1), pages.get(0), pages.get(2));
        DocumentScreens.await(() -> expected.equals(DocumentRows.pageIds(documentId)));
        // The adapter's item at position 1 now carries the id of the page that was first.
        assertEquals(pages.get(0).longValue(), fragment.getPresenter().getAdapter().getItemId(1));
    }

    @Test
    public void movesTheDocumentAndSetsItsPin() throws Exception {
        long documentId = DocumentRows.insertDocument("Private", 1);
        DocumentAsListFragment fragment = open(documentId, 1);

        // The set-password action starts SetFilePinCodeActivity with the document id and a mode
        // extra of 0.
        fragment.getView().findViewById(R.id.action_bar_preview_set_password).performClick();
        DocumentScreens.idle();
        Intent pin = shadowOf(activity).getNextStartedActivity();
        assertTrue(pin.getComponent().getClassName().endsWith("SetFilePinCodeActivity"));
        assertEquals(documentId, pin.getLongExtra("_id", -1));
        assertEquals(0, pin.getIntExtra("mode", -1));

        // Delivers the PIN activity's result directly, with request code 9 and RESULT_OK. The PIN
        // from the result is then stored in the row's password column.
        Intent result = new Intent().putExtra("pinCode", "1234").putExtra("_id", documentId);
        fragment.onActivityResult(9, Activity.RESULT_OK, result);
        DocumentScreens.await(() -> "1234".equals(DocumentRows.fileColumn(documentId, "password")));

        fragment.getView().findViewById(R.id.document_edit).performClick();
        DocumentScreens.idle();
        // In edit mode the move button is enabled. It pushes a back stack entry named "moveTo"
        // whose fragment receives a list holding just this document id.
        assertTrue(fragment.moveButton.isEnabled());
        fragment.moveButton.performClick();
        DocumentScreens.idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        assertEquals("moveTo", fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
        Fragment moveTo = DocumentScreens.shown(activity, "MoveToFragment");
        assertNotNull(moveTo);
        assertEquals(Arrays.asList(documentId), moveTo.getArguments().getSerializable("entities"));
    }

    /**
     * Sums the byte lengths of the document's processed files. For example, files of 1000 and 2500
     * bytes give 3500. File.length() returns 0 for a missing file.
     */
    private static long totalSize(long documentId) {
        long size = 0;
        for (String path : DocumentRows.processedFiles(documentId)) {
            size += new File(path).length();
        }
        return size;
    }
}
