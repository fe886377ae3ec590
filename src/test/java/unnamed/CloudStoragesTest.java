/*
 * Drives the export dialog the way the file manager opens it for one selected document, taps a
 * cloud target, and checks both the event-bus messages and the files that appear under the app's
 * files directory for that service. Each test seeds a document through DocumentRows and starts
 * MainActivity through DocumentScreens. All but the licence test set ReviewController active
 * before tapping. Results arrive as TextOption events, which the subscriber registered in listen
 * and removed in tearDown collects. Sign-in and picker flows are completed by feeding the recorded
 * activity-for-result intents back to the main activity.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.belrelix.common.R;
import com.belrelix.common.core.cloud.activity.ChooseTargetFolderActivity;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.export.ExportFragment;
import com.dropbox.core.android.LocalDropboxAccount;
import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.LocalEvernoteAccount;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uploading an export to each cloud from the export dialog, as the file manager opens it. The
 * services are the local stand-ins, which keep the uploads in local folders.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudStoragesTest {

    /**
     * Every TextOption posted while this instance is registered, in posting order; JUnit makes a
     * new instance per test method, so no test sees another's messages.
     */
    private final List<TextOption> messages = new ArrayList<>();

    @Before
    public void listen() {
        // Registration must come before any tap that can post, otherwise an early upload result is
        // missed and awaitMessage runs into its thirty-second timeout.
        EventBus.getDefault().register(this);
        // Granted before any screen starts, so the export flow finds the storage permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // ReviewController and the Evernote session are static, so they are reset here; otherwise
        // cloudUploadNeedsTheLicence, which never activates the controller, could inherit an
        // active one from an earlier test.
        ReviewController.setActive(false);
        // No session exists when no test created one, hence the null check before logging out.
        if (EvernoteSession.getInstance() != null) {
            EvernoteSession.getInstance().logOut();
        }
    }

    /**
     * With EventBus's default thread mode this runs on whichever thread posts the message.
     */
    @Subscribe
    public void onMessage(TextOption message) {
        messages.add(message);
    }

    @Test
    public void dropboxGetsOnePdfPerDocument() throws Exception {
        // Two pages but one file is expected: the PDF export puts all pages of the document into a
        // single file named after the title.
        long invoice = DocumentRows.insertDocument("Invoice", 2);
        MainActivity main = DocumentScreens.startApp().get();
        ReviewController.setActive(true);
        // With a token stored under this key the tap uploads directly; the next test, which stores
        // none, gets a sign-in first instead.
        App.getDefaultPreferences().edit().putString("dropbox-token", LocalDropboxAccount.ACCESS_TOKEN).commit();

        click(openFromFileManager(main, invoice), R.id.fragment_export_top_page_dropbox);

        awaitMessage(main, R.string.upload_success);
        // The upload lands in files/dropbox as the title plus .pdf.
        File uploaded = new File(new File(main.getFilesDir(), "dropbox"), "Invoice.pdf");
        assertTrue(isPdf(uploaded));
    }

    @Test
    public void dropboxSignsInFirstWhenNotConnected() throws Exception {
        long invoice = DocumentRows.insertDocument("Invoice", 1);
        MainActivity main = DocumentScreens.startApp().get();
        ReviewController.setActive(true);

        click(openFromFileManager(main, invoice), R.id.fragment_export_top_page_dropbox);
        // Without a stored token the tap starts an activity for result instead of uploading; its
        // intent is replayed below.
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(6, signIn.requestCode);
        // This runs before receiveResult, because delivering the result is what sets off the app's
        // handling of the sign-in.
        LocalDropboxAccount.signIn();
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, null);

        awaitMessage(main, R.string.upload_success);
        assertTrue(isPdf(new File(new File(main.getFilesDir(), "dropbox"), "Invoice.pdf")));
    }

    @Test
    public void driveGetsEachJpegInItsRootFolder() throws Exception {
        long notes = DocumentRows.insertDocument("Notes", 2);
        MainActivity main = DocumentScreens.startApp().get();
        ReviewController.setActive(true);

        ExportFragment dialog = openFromFileManager(main, notes);
        // The file type is picked first; the choice stays in the dialog and applies to the upload
        // that the next tap starts.
        click(dialog, R.id.fragment_export_file_type_jpg);
        click(dialog, R.id.fragment_export_top_page_drive);

        awaitMessage(main, R.string.upload_success);
        File drive = new File(main.getFilesDir(), "drive");
        // File.list gives no guaranteed order, so the names are sorted before comparing; the two
        // pages become Notes_1.jpg and Notes_2.jpg, numbered from 1.
        String[] files = drive.list();
        java.util.Arrays.sort(files);
        assertEquals(java.util.Arrays.asList("Notes_1.jpg", "Notes_2.jpg"), java.util.Arrays.asList(files));
    }

    @Test
    public void evernoteGetsOneNotePerFileInThePickedNotebook() throws Exception {
        long invoice = DocumentRows.insertDocument("Invoice", 1);
        MainActivity main = DocumentScreens.startApp().get();
        ReviewController.setActive(true);
        click(openFromFileManager(main, invoice), R.id.fragment_export_top_page_evernote);

        // not signed in yet: the sign-in comes first, then the notebook picker
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(14390, signIn.requestCode);
        // The helper completes the sign-in whose request code is checked above, after which the
        // app goes on to start the notebook picker.
        CloudPreferenceFragmentTest.signInWithTheLoginScreen(main, signIn);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10, pick.requestCode);
        assertEquals(ChooseTargetFolderActivity.class.getName(), pick.intent.getComponent().getClassName());

        // Built from the recorded intent so the picker gets exactly the extras the app passed to
        // it.
        ActivityController<ChooseTargetFolderActivity> picker =
                Robolectric.buildActivity(ChooseTargetFolderActivity.class, pick.intent).setup();
        RecyclerView notebooks = picker.get().findViewById(R.id.recycler);
        // Waits until the adapter holds one notebook and that row is laid out as a child, since
        // getChildAt(0) needs a bound view.
        DocumentScreens.await(() -> notebooks.getAdapter().getItemCount() == 1 && notebooks.getChildCount() == 1);
        notebooks.getChildAt(0).findViewById(R.id.title).performClick();
        assertTrue(picker.get().isFinishing());
        Intent picked = shadowOf(picker.get()).getResultIntent();
        assertEquals("Notebook", picked.getStringExtra("folder_id"));
        // The picker's own result code and intent are handed to the main activity as the platform
        // would return them, carrying folder_id "Notebook".
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker.get()).getResultCode(), picked);

        awaitMessage(main, R.string.upload_success);
        // The note is a directory named after the file, Notebook/Invoice.pdf, and the PDF sits
        // inside it at Notebook/Invoice.pdf/Invoice.pdf.
        File note = new File(new File(LocalEvernoteAccount.getFolder(EvernoteSession.getInstance()), "Notebook"), "Invoice.pdf");
        assertTrue(isPdf(new File(note, "Invoice.pdf")));
    }

    @Test
    public void cloudUploadNeedsTheLicence() throws Exception {
        // The token is stored but ReviewController is left inactive, so the tap must post nothing
        // and write nothing.
        long invoice = DocumentRows.insertDocument("Invoice", 1);
        MainActivity main = DocumentScreens.startApp().get();
        App.getDefaultPreferences().edit().putString("dropbox-token", LocalDropboxAccount.ACCESS_TOKEN).commit();

        click(openFromFileManager(main, invoice), R.id.fragment_export_top_page_dropbox);
        // A single idle instead of await, because there is no condition to wait for; pending
        // main-looper work runs once.
        DocumentScreens.idle();

        assertTrue(messages.isEmpty());
        String[] uploaded = new File(main.getFilesDir(), "dropbox").list();
        // list returns null when the directory was never created, which also counts as no upload.
        assertTrue(uploaded == null || uploaded.length == 0);
    }

    private void awaitMessage(MainActivity main, int stringId) throws InterruptedException {
        // Returns once the first message arrives, then requires the whole list to be exactly that
        // one string, so an extra message posted before the check fails the test.
        DocumentScreens.await(() -> !messages.isEmpty());
        assertEquals(Collections.singletonList(main.getString(stringId)), texts());
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (TextOption message : messages) {
            texts.add(message.text);
        }
        return texts;
    }

    /**
     * The document id serves both as the document and as the single-element selection, and 0L is
     * the root that DocumentRows puts documents in; idling commits the dialog's transaction so the
     * lookup by tag finds it.
     */
    private static ExportFragment openFromFileManager(MainActivity main, long documentId) {
        ArrayList<Long> selection = new ArrayList<>(Collections.singletonList(documentId));
        // as FmFolderPresenter.executeAction(2) opens it for one document of the root folder
        ExportFragment.show(main.getSupportFragmentManager(), documentId, 0L, true, selection);
        DocumentScreens.idle();
        return (ExportFragment) main.getSupportFragmentManager().findFragmentByTag("ExportFragment");
    }

    private static void click(ExportFragment dialog, int id) {
        // Idling afterwards lets work posted by the click handler run before the caller asserts.
        dialog.getDialog().findViewById(id).performClick();
        DocumentScreens.idle();
    }

    /**
     * Only the first four bytes are checked for the PDF header; a missing file or a short read
     * gives false.
     */
    private static boolean isPdf(File file) throws Exception {
        if (!file.isFile()) {
            return false;
        }
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read(head) == 4 && new String(head, "US-ASCII").equals("%PDF");
        }
    }
}
