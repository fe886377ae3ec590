/*
 * Robolectric tests for a document opened in its default pager view. The tests cover switching to
 * the list, deleting the current page, deleting from the edit preview, page fading, zooming on
 * tap, adding pages and opening the export. open waits until the pager's adapter reports every
 * page. Each test then acts on views, presenter calls or menu handlers and checks the database,
 * the files, the back stack and the started intents. ReviewController's active flag is static
 * state. One test sets it to true, and tearDown resets it to false so the licence check starts
 * refused in the next test.
 */
package com.belrelix.common.impl.fragment.document.pager;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;

import com.belrelix.common.R;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.document.list.DocumentAsListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import unnamed.DocumentRows;
import unnamed.DocumentScreens;
import unnamed.MenuDialogFragment;
import unnamed.PanelStateEvent;
import unnamed.ReviewController;

import org.greenrobot.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The document opened from the file manager in its default view, the pager: switching to the list,
 * deleting the current page, zooming a page, adding pages and opening the export.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentAsPagerFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = DocumentScreens.startApp();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Resets the flag before the activity is destroyed, so a test that needs the licence
        // cannot leave it on for later tests.
        ReviewController.setActive(false);
        controller.pause().stop().destroy();
    }

    /**
     * setUp leaves the view preference untouched, so the first test checks that a default start
     * gives this pager fragment.
     */
    private DocumentAsPagerFragment open(long documentId, int pages) throws Exception {
        Fragment fragment = DocumentScreens.openDocument(activity, documentId);
        assertTrue(fragment instanceof DocumentAsPagerFragment);
        DocumentAsPagerFragment pagerFragment = (DocumentAsPagerFragment) fragment;
        DocumentScreens.await(() -> pagerFragment.pager != null && pagerFragment.pager.getAdapter() != null
                && pagerFragment.pager.getAdapter().getCount() == pages);
        return pagerFragment;
    }

    @Test
    public void opensInPagerByDefaultAndSwitchesToList() throws Exception {
        long documentId = DocumentRows.insertDocument("Invoice", 3);

        DocumentAsPagerFragment fragment = open(documentId, 3);
        assertEquals("Invoice", fragment.toolbar.getTextView().getText().toString());
        // The indicator is filled from page_format_ex with the 1-based current page, the page
        // count and the presenter's page title, for example 1, 3 and the title.
        assertEquals(activity.getString(R.string.page_format_ex, 1, 3, fragment.getPresenter().getPageTitle()),
                fragment.currentPageIndicator.getText().toString());

        // Switching stores the preference as false and replaces the pager with the list. The pager
        // is no longer found by its tag, and exactly one back stack entry remains.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.string.switch_view));
        DocumentScreens.idle();

        assertFalse(App.getDefaultPreferences().getBoolean("documentPreviewAsPager", true));
        Fragment shown = DocumentScreens.shown(activity, "DocumentAsListFragment");
        assertTrue(String.valueOf(shown), shown instanceof DocumentAsListFragment);
        assertNull(DocumentScreens.shown(activity, "DocumentAsPagerFragment"));
        DocumentScreens.await(() -> ((DocumentAsListFragment) shown).getPresenter().getAdapter().getItemCount() == 3);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void deletesTheCurrentPageAndTheDocumentWithItsLastPage() throws Exception {
        long documentId = DocumentRows.insertDocument("Receipt", 2);
        List<Long> pages = DocumentRows.pageIds(documentId);
        List<String> files = DocumentRows.processedFiles(documentId);
        DocumentAsPagerFragment fragment = open(documentId, 2);

        // Moves to the second page without animation so the remove button acts on it.
        fragment.pager.setCurrentItem(1, false);
        DocumentScreens.idle();
        fragment.removeButton.performClick();
        DocumentScreens.confirm(activity, "ConfirmDialog");

        // Only the first page's row and file survive. The pager's adapter then drops to one page.
        DocumentScreens.await(() -> DocumentRows.pageIds(documentId).size() == 1);
        assertEquals(pages.get(0), DocumentRows.pageIds(documentId).get(0));
        assertFalse(new File(files.get(1)).exists());
        assertTrue(new File(files.get(0)).exists());
        DocumentScreens.await(() -> fragment.pager.getAdapter().getCount() == 1);

        // Removing the last remaining page deletes the document row and that page's file, and the
        // back stack empties.
        fragment.removeButton.performClick();
        DocumentScreens.confirm(activity, "ConfirmDialog");

        DocumentScreens.await(() -> !DocumentRows.fileExists(documentId));
        assertTrue(DocumentRows.pageIds(documentId).isEmpty());
        assertFalse(new File(files.get(0)).exists());
        DocumentScreens.await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void deletingAPageInTheEditPreviewLeavesThePagerPageInPlace() throws Exception {
        long documentId = DocumentRows.insertDocument("Ledger", 3);
        List<Long> pages = DocumentRows.pageIds(documentId);
        DocumentAsPagerFragment fragment = open(documentId, 3);

        // The edit button opens PreviewFragment. A page removed there must also drop out of the
        // pager once the user goes back.
        fragment.getView().findViewById(R.id.document_edit).performClick();
        DocumentScreens.idle();
        Fragment preview = DocumentScreens.shown(activity, "PreviewFragment");
        assertNotNull(preview);
        ((ViewPager) preview.getView().findViewById(R.id.pager)).setCurrentItem(1, false);
        DocumentScreens.idle();
        preview.getView().findViewById(R.id.preview_remove_button).performClick();
        DocumentScreens.confirm(activity, "ConfirmDialog");
        DocumentScreens.await(() -> DocumentRows.pageIds(documentId).size() == 2);

        // Back returns to the pager. The wait covers both its resume and its adapter rebuilding
        // with 2 pages.
        activity.onBackPressed();
        DocumentScreens.await(() -> fragment.isResumed() && fragment.pager.getAdapter() != null
                && fragment.pager.getAdapter().getCount() == 2);
        // The middle page was removed, so the first and third keep their order.
        assertEquals(Arrays.asList(pages.get(0), pages.get(2)), DocumentRows.pageIds(documentId));
    }

    @Test
    public void fadingPagesLeaveOtherWhiteBackgroundsOpaque() throws Exception {
        DocumentAsPagerFragment fragment = open(DocumentRows.insertDocument("Memo", 2), 2);
        DocumentScreens.idle();
        // Starts at 255, the highest alpha, so the loop keeps the lowest alpha among the
        // backgrounds of the views held in each pager child's tag.
        int faded = 255;
        for (int i = 0; i < fragment.pager.getChildCount(); i++) {
            faded = Math.min(faded, ((View) fragment.pager.getChildAt(i).getTag()).getBackground().getAlpha());
        }
        assertTrue("a side page faded", faded < 255);
        // A freshly loaded white drawable still has full alpha. The fade therefore changed only
        // the pages' own backgrounds, not the state that drawables from that resource share.
        assertEquals(255, ContextCompat.getDrawable(activity, android.R.color.white).getAlpha());
    }

    @Test
    public void zoomsIntoATappedPageAndBackClosesTheZoom() throws Exception {
        long documentId = DocumentRows.insertDocument("Contract", 2);
        DocumentAsPagerFragment fragment = open(documentId, 2);
        Page page = new Page();
        page.processed = DocumentRows.processedFiles(documentId).get(0);

        // What a page of the pager reports when it is tapped: its bounds on screen and its image.
        fragment.getPresenter().onPreviewChanged(10, 20, 200, 300, null, page);
        DocumentScreens.idle();

        // A tap zooms in. The scale view shows and the content container is hidden but keeps its
        // layout space.
        assertTrue(fragment.getPresenter().isZoomed());
        assertTrue(fragment.scaleView.isShown());
        assertEquals(View.INVISIBLE, fragment.contentContainer.getVisibility());

        // Back closes the zoom instead of leaving the screen. The fragment stays added and its
        // content is visible again.
        activity.onBackPressed();
        DocumentScreens.idle();
        assertFalse(fragment.getPresenter().isZoomed());
        assertTrue(fragment.isAdded());
        assertEquals(View.VISIBLE, fragment.contentContainer.getVisibility());
    }

    @Test
    public void doesNotZoomWhileAPageIsOpen() throws Exception {
        long documentId = DocumentRows.insertDocument("Letter", 1);
        DocumentAsPagerFragment fragment = open(documentId, 1);
        Page page = new Page();
        page.processed = DocumentRows.processedFiles(documentId).get(0);

        // Posts a panel state of true on the default EventBus. The same tap then does not zoom,
        // and the fragment's arguments carry removeModeActivated as true.
        EventBus.getDefault().post(new PanelStateEvent(true));
        DocumentScreens.idle();
        fragment.getPresenter().onPreviewChanged(10, 20, 200, 300, null, page);

        assertFalse(fragment.getPresenter().isZoomed());
        assertTrue(fragment.getArguments().getBoolean("removeModeActivated"));
    }

    @Test
    public void addsPagesWithTheCameraOrFromTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The camera and storage permissions are granted first, so neither add path stops at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long documentId = DocumentRows.insertDocument("Notes", 1);
        DocumentAsPagerFragment fragment = open(documentId, 1);
        // Licensed (the licence stand-in has refused by now, as it does on every start).
        ReviewController.setActive(true);

        // The add button shows a MenuDialogFragment. Its item at index 1 starts
        // FolderPickerActivity with "multiple" set to true.
        fragment.getView().findViewById(R.id.document_add).performClick();
        DocumentScreens.idle();
        MenuDialogFragment menu = (MenuDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MenuDialogFragment");
        assertNotNull(menu);
        menu.onClick(menu.getDialog(), 1);
        DocumentScreens.idle();

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertNotNull(picker);
        assertTrue(picker.getComponent().getClassName().endsWith("FolderPickerActivity"));
        assertTrue(picker.getBooleanExtra("multiple", false));

        // The camera item pushes a back stack entry named "camera" and shows
        // CameraPreviewFragment.
        fragment.onMenuItemSelected(R.id.action_add_from_camera);
        DocumentScreens.idle();

        FragmentManager fm = activity.getSupportFragmentManager();
        assertEquals("camera", fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
        assertNotNull(DocumentScreens.shown(activity, "CameraPreviewFragment"));
    }

    @Test
    public void addingPagesNeedsTheLicence() throws Exception {
        // Only the camera permission is granted, and ReviewController stays inactive.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        long documentId = DocumentRows.insertDocument("Draft", 1);
        DocumentAsPagerFragment fragment = open(documentId, 1);
        // Without the licence the camera item adds no back stack entry and starts no activity, so
        // both counts stay as they were.
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();

        fragment.onMenuItemSelected(R.id.action_add_from_camera);
        DocumentScreens.idle();

        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void opensTheExportAndTheExportAsPictures() throws Exception {
        long documentId = DocumentRows.insertDocument("Report", 2);
        DocumentAsPagerFragment fragment = open(documentId, 2);

        // The export button shows ExportFragment with the document id and the page ids in order as
        // its entities. It is dismissed so the next lookup finds a new one.
        fragment.getView().findViewById(R.id.document_export).performClick();
        DocumentScreens.idle();
        Fragment export = activity.getSupportFragmentManager().findFragmentByTag("ExportFragment");
        assertNotNull(export);
        assertEquals(documentId, export.getArguments().getLong("documentId"));
        assertEquals(DocumentRows.pageIds(documentId), export.getArguments().getSerializable("entities"));
        ((AppCompatDialogFragment) export).dismiss();
        DocumentScreens.idle();

        fragment.getView().findViewById(R.id.more_button).performClick();
        DocumentScreens.idle();
        MenuDialogFragment menu = (MenuDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MenuDialogFragment");
        assertNotNull(menu);
        // Export as pictures stores 1 under exportFileType and shows ExportFragment again.
        fragment.onMenuItemSelected(R.id.action_export_as_pictures);
        DocumentScreens.idle();

        assertEquals(1, App.getDefaultPreferences().getInt("exportFileType", 0));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ExportFragment"));
    }
}
