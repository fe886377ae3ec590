/*
 * Robolectric tests for renaming an open document, through either its toolbar title or the rename
 * dialog. Each test inserts a document row with DocumentRows and starts MainActivity through
 * DocumentScreens in setUp. It then opens the document and types a name, confirming with the
 * keyboard's done action. The tests check the stored row columns, the presenter's edit state and
 * the latest toast. Saving and clash checks finish after the click returns, so the tests wait with
 * DocumentScreens.await instead of asserting at once.
 */
package com.belrelix.common.impl.fragment.document.base;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;

import com.belrelix.common.R;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.fragment.dialog.rename_fm_entity.RenameFmEntityDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.DocumentRows;
import unnamed.DocumentScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Renaming the open document from its toolbar title or the rename dialog. */
@RunWith(RobolectricTestRunner.class)
public class BaseDocumentFragmentTest {

    /**
     * Kept so tearDown can run the same activity instance down after each test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = DocumentScreens.startApp();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Runs the activity through pause, stop and destroy in lifecycle order, so the next test
        // starts from the fresh activity that setUp creates.
        controller.pause().stop().destroy();
    }

    /**
     * Opens the document and waits until the toolbar exists and its text view shows the expected
     * title, so the row has loaded before any click. The cast throws ClassCastException if the
     * opened fragment is not a BaseDocumentFragment.
     */
    private BaseDocumentFragment<?, ?> open(long documentId, String title) throws Exception {
        Fragment fragment = DocumentScreens.openDocument(activity, documentId);
        BaseDocumentFragment<?, ?> documentFragment = (BaseDocumentFragment<?, ?>) fragment;
        DocumentScreens.await(() -> documentFragment.toolbar != null
                && title.equals(documentFragment.toolbar.getTextView().getText().toString()));
        return documentFragment;
    }

    private void submit(BaseDocumentFragment<?, ?> fragment, String title) {
        // Types into the toolbar's edit field and fires IME_ACTION_DONE, the same path a
        // keyboard's done key takes. idle then runs the main-thread work the action queued.
        fragment.toolbar.getEditText().setText(title);
        fragment.toolbar.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        DocumentScreens.idle();
    }

    @Test
    public void renamesTheDocumentFromItsTitle() throws Exception {
        long documentId = DocumentRows.insertDocument("Scan 1", 1);
        BaseDocumentFragment<?, ?> fragment = open(documentId, "Scan 1");

        // Tapping the title enters edit mode. The presenter's isNewFolder flag is true while
        // editing, and the toolbar still holds the old name.
        fragment.toolbar.getTextView().performClick();
        assertTrue(fragment.getPresenter().isNewFolder());
        assertEquals("Scan 1", fragment.toolbar.getTitle());

        submit(fragment, "Tax 2024");

        // The title column changes only once the save has run, hence the wait. The lower-case
        // column follows it, for example "Tax 2024" becomes "tax 2024".
        DocumentScreens.await(() -> "Tax 2024".equals(DocumentRows.fileColumn(documentId, "title")));
        assertEquals("tax 2024", DocumentRows.fileColumn(documentId, "title_lower"));
        // Edit mode ends only after the save, so the toolbar and presenter titles are read once
        // isNewFolder is false.
        DocumentScreens.await(() -> !fragment.getPresenter().isNewFolder());
        assertEquals("Tax 2024", fragment.toolbar.getTextView().getText().toString());
        assertEquals("Tax 2024", fragment.getPresenter().getTitle());
    }

    @Test
    public void refusesAnEmptyNameAndANameAnotherDocumentHas() throws Exception {
        // Inserted first so its name is already taken when the second document is renamed.
        DocumentRows.insertDocument("Taken", 1);
        long documentId = DocumentRows.insertDocument("Mine", 1);
        BaseDocumentFragment<?, ?> fragment = open(documentId, "Mine");
        fragment.toolbar.getTextView().performClick();

        // Three spaces count as an empty name, so the toast is already shown after idle, without a
        // wait.
        submit(fragment, "   ");
        assertEquals(activity.getString(R.string.error_empty_name, activity.getString(R.string.document)),
                ShadowToast.getTextOfLatestToast());

        // "TAKEN" differs from "Taken" only in case, so the clash check ignores case. That toast
        // appears later, so it is awaited.
        submit(fragment, "TAKEN");
        String clash = activity.getString(R.string.entity_exists, activity.getString(R.string.document));
        DocumentScreens.await(() -> clash.equals(ShadowToast.getTextOfLatestToast()));

        // After both refusals the row keeps its name, edit mode stays on and the typed text is
        // left in the toolbar for correction.
        assertEquals("Mine", DocumentRows.fileColumn(documentId, "title"));
        assertTrue(fragment.getPresenter().isNewFolder());
        assertEquals("TAKEN", fragment.toolbar.getTitle());
    }

    @Test
    public void theRenameDialogStaysOpenUntilTheKeyboardsDoneGivesAName() throws Exception {
        long documentId = DocumentRows.insertDocument("Mine", 1);
        open(documentId, "Mine");
        // As the document shows it after a clash.
        RenameFmEntityDialogFragment.showRenameDialogWithMessage(activity.getSupportFragmentManager(),
                false, documentId, "Mine", "taken");
        // Lets the dialog commit so it can be found by its tag and its view is built.
        DocumentScreens.idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RenameFmEntityDialog");
        EditText input = dialog.getDialog().findViewById(R.id.title);

        // An empty name shows the empty-name toast, and the dialog stays added so the user can try
        // again.
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        DocumentScreens.idle();
        assertEquals(activity.getString(R.string.error_empty_name, activity.getString(R.string.document)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        // A valid name is saved to the row, and the dialog is removed only after the following
        // idle.
        input.setText("Tax 2024");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        DocumentScreens.await(() -> "Tax 2024".equals(DocumentRows.fileColumn(documentId, "title")));
        DocumentScreens.idle();
        assertFalse(dialog.isAdded());
    }
}
