/*
 * Robolectric tests that open the export dialog the way the file manager does (file ids) or the
 * way a document screen does (page ids), click its actions through the real views, and then check
 * what left the app. They check the chooser intent the activity started, the bytes behind its
 * content URIs, the public pictures folder, the print job caught by RecordingPrintManager,
 * provider rows, and the TextOption messages posted on the default EventBus. Each test inserts
 * rows with DocumentRows, starts MainActivity, and uses DocumentScreens.await or idle because the
 * export work finishes after the click returns. Setup and teardown reset every piece of
 * process-wide state the tests touch: the bus registration, FileProvider's root cache, the
 * recorder's static fields and ReviewController.
 */
package com.belrelix.common.impl.fragment.export;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belrelix.common.R;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.DocumentRows;
import unnamed.DocumentScreens;
import unnamed.FileContract;
import unnamed.FileUtils;
import unnamed.ReviewController;
import unnamed.TextOption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The export dialog as the file manager (file ids) and a document (page ids) open it, with the
 * real presenter, tasks and provider.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ExportFragmentTest.RecordingPrintManager.class)
public class ExportFragmentTest {

    /**
     * Filled by onMessage in posting order. Tests wait until it is non-empty and then read index 0
     * as the first message the dialog posted.
     */
    private final List<TextOption> messages = new ArrayList<>();

    @Before
    public void listen() throws Exception {
        // Registration happens before any dialog opens, so every TextOption posted during the test
        // reaches onMessage.
        EventBus.getDefault().register(this);
        // FileProvider keeps its roots for the process; each test has its own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it must be made accessible and is read with get(null).
        // Clearing it makes the next getUriForFile build its roots against this test's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Both fields are static and outlive a test. Nulling them means the print test's wait on
        // adapter != null can only be satisfied by its own print call.
        RecordingPrintManager.jobName = null;
        RecordingPrintManager.adapter = null;
    }

    @After
    public void stopListening() {
        // The default EventBus is one per process, so without this the finished test instance
        // would keep collecting later tests' messages.
        EventBus.getDefault().unregister(this);
        // Tests that switch the licence on would otherwise leave it on, and
        // sendToMyselfNeedsTheLicence expects it off.
        ReviewController.setActive(false);
    }

    @Subscribe
    public void onMessage(TextOption message) {
        messages.add(message);
    }

    @Test
    public void emailFromFileManagerSendsOnePdfPerDocumentEncryptedWithItsPin() throws Exception {
        // The second argument is the page count here: Invoice has two pages and Receipt one, which
        // the PdfReader checks below expect.
        long invoice = DocumentRows.insertDocument("Invoice", 2);
        long receipt = DocumentRows.insertDocument("Receipt", 1);
        setPin(receipt, "1234");
        MainActivity main = DocumentScreens.startApp().get();
        // Both registered apps accept message/rfc822, and one of them is this app itself, so the
        // chooser has two candidates and must drop the app's own package.
        installApp("com.example.mail", "message/rfc822");
        installApp(main.getPackageName(), "message/rfc822");

        // Two ids are passed, so openFromFileManager hands -1 instead of a single document id.
        ExportFragment dialog = openFromFileManager(main, invoice, receipt);
        click(dialog, R.id.fragment_export_top_page_email);

        ShadowActivity.IntentForResult started = awaitStarted(main);
        // The dialog starts the chooser for a result with request code 7.
        assertEquals(7, started.requestCode);
        // The chooser wraps the real send intent under EXTRA_INTENT, and that intent is pinned to
        // the one remaining mail app.
        Intent mail = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", mail.getPackage());
        // the app itself is left out of the targets
        assertEquals(0, started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // streams sorts the files by name, so the expected list is alphabetical rather than in
        // selection order.
        List<File> files = streams(main, mail);
        assertEquals(Arrays.asList("Invoice.pdf", "Receipt.pdf"), names(files));
        // Invoice has no pin, so it opens without a password and keeps both pages.
        assertEquals(2, new PdfReader(files.get(0).getPath()).getNumberOfPages());
        try {
            // Opening an encrypted PDF without a password makes iText throw BadPasswordException,
            // so reaching fail means the file was written unencrypted.
            new PdfReader(files.get(1).getPath());
            fail("the pin-protected document must need its pin");
        } catch (BadPasswordException expected) {
            // encrypted with the document's pin
        }
        // The pin's bytes work as the user password, and the single page is readable.
        assertEquals(1, new PdfReader(files.get(1).getPath(), "1234".getBytes()).getNumberOfPages());
    }

    @Test
    public void documentsOfTheSameTitleGetNumberedFilesWhenMailedAsPictures() throws Exception {
        long first = DocumentRows.insertDocument("Scan", 1);
        long second = DocumentRows.insertDocument("Scan", 1);
        MainActivity main = DocumentScreens.startApp().get();
        installApp("com.example.mail", "message/rfc822");

        ExportFragment dialog = openFromFileManager(main, first, second);
        // Switching the type to JPG before the mail action makes each one-page document export as
        // a single picture.
        click(dialog, R.id.fragment_export_file_type_jpg);
        click(dialog, R.id.fragment_export_top_page_email);

        Intent mail = awaitStarted(main).intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Both one-page documents are named by title alone, with no page suffix, and the clash is
        // resolved with " (2)". After the name sort, "Scan (2).jpg" comes first because a space
        // (0x20) sorts before a dot (0x2E).
        assertEquals(Arrays.asList("Scan (2).jpg", "Scan.jpg"), names(streams(main, mail)));
    }

    @Test
    public void emailWithNoMailAppSaysSoAndStartsNothing() throws Exception {
        long invoice = DocumentRows.insertDocument("Invoice", 1);
        MainActivity main = DocumentScreens.startApp().get();

        // No app is installed for message/rfc822, so no activity can receive the mail.
        click(openFromFileManager(main, invoice), R.id.fragment_export_top_page_email);

        // The message arrives after the click returns, so the test waits for it instead of
        // asserting straight away.
        DocumentScreens.await(() -> !messages.isEmpty());
        assertEquals(main.getString(R.string.no_app_to_share), messages.get(0).text);
        // Nothing was started for a result, so no empty chooser was launched.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void openInFromDocumentHandsItsPagesAsJpegsAndRemembersTheType() throws Exception {
        long document = DocumentRows.insertDocument("Notes", 2);
        MainActivity main = DocumentScreens.startApp().get();
        // Storage is granted up front so open-in goes straight to writing files. The next test
        // covers the denied case.
        grantStorage();
        installApp("com.example.viewer", "image/jpeg");

        ExportFragment dialog = openFromDocument(main, document, DocumentRows.pageIds(document));
        click(dialog, R.id.fragment_export_file_type_jpg);
        click(dialog, R.id.fragment_export_bottom_open_in);

        Intent send = awaitStarted(main).intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        List<File> files = streams(main, send);
        // Page exports are named after the title with a 1-based page number: two pages give _1 and
        // _2.
        assertEquals(Arrays.asList("Notes_1.jpg", "Notes_2.jpg"), names(files));
        for (File file : files) {
            // Checks the bytes themselves, not just the extension.
            assertTrue(isJpeg(file));
        }
        // The chosen type is stored under exportFileType. The default of 0 makes this check fail
        // if the key was never written.
        assertEquals(1, App.getDefaultPreferences().getInt("exportFileType", 0));
    }

    @Test
    public void openInWithStoragePermissionDeniedShowsToast() throws Exception {
        long document = DocumentRows.insertDocument("Notes", 1);
        MainActivity main = DocumentScreens.startApp().get();

        ExportFragment dialog = openFromDocument(main, document, DocumentRows.pageIds(document));
        click(dialog, R.id.fragment_export_bottom_open_in);
        // Without grantStorage the click asks for the permission. The test answers that request
        // directly with request code 8 and a denial.
        dialog.onRequestPermissionsResult(8, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(main.getString(R.string.permission_storage_denied), ShadowToast.getTextOfLatestToast());
        // only the permission request was started
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().intent.getExtras() == null ? 0 : 1);
        // The denial must not be followed by a chooser.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void sendToMyselfMailsTheSavedAddressWhenLicensed() throws Exception {
        long invoice = DocumentRows.insertDocument("Invoice", 1);
        MainActivity main = DocumentScreens.startApp().get();
        ReviewController.setActive(true);
        // commit writes synchronously, so the address is in place before the click.
        App.getDefaultPreferences().edit().putString("my_email", "me@example.com").commit();
        installApp("com.example.mail", "message/rfc822");

        // In this mode the top row's save action mails the export to the saved address.
        click(openFromFileManager(main, invoice), R.id.fragment_export_top_page_save);

        Intent mail = awaitStarted(main).intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The address saved under my_email is the only recipient.
        assertEquals(Collections.singletonList("me@example.com"),
                Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals(Collections.singletonList("Invoice.pdf"), names(streams(main, mail)));
    }

    @Test
    public void sendToMyselfWithoutAnEmailOffersToSetOneUp() throws Exception {
        long invoice = DocumentRows.insertDocument("Invoice", 1);
        MainActivity main = DocumentScreens.startApp().get();
        // No my_email is saved here, so the dialog cannot mail and must ask for an address
        // instead.
        ReviewController.setActive(true);

        click(openFromFileManager(main, invoice), R.id.fragment_export_top_page_save);

        // The prompt is a fragment tagged ConfirmDialog, and no chooser was started alongside it.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("ConfirmDialog"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void sendToMyselfNeedsTheLicence() throws Exception {
        long invoice = DocumentRows.insertDocument("Invoice", 1);
        MainActivity main = DocumentScreens.startApp().get();
        // The licence stays off (teardown resets it), while an address and a mail app are both
        // present, so only the licence check can stop the send.
        App.getDefaultPreferences().edit().putString("my_email", "me@example.com").commit();
        installApp("com.example.mail", "message/rfc822");

        click(openFromFileManager(main, invoice), R.id.fragment_export_top_page_save);
        // One extra idle lets any late work run before the absence of an intent and a prompt is
        // asserted.
        DocumentScreens.idle();

        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ConfirmDialog"));
    }

    @Test
    public void saveToGalleryPutsEveryPageInThePicturesFolder() throws Exception {
        long invoice = DocumentRows.insertDocument("Invoice", 2);
        MainActivity main = DocumentScreens.startApp().get();
        grantStorage();

        click(openFromFileManager(main, invoice), R.id.fragment_export_bottom_gallery);

        DocumentScreens.await(() -> !messages.isEmpty());
        assertEquals(main.getString(R.string.exported_to_gallery), messages.get(0).text);
        // Pictures go to a folder under the public Pictures directory named after the app's label.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                main.getApplicationInfo().loadLabel(main.getPackageManager()).toString());
        // list returns null when the folder does not exist, hence the null check. Its order is
        // unspecified, hence the sort.
        String[] saved = folder.list();
        assertNotNull(saved);
        Arrays.sort(saved);
        assertEquals(Arrays.asList("Invoice_1.jpg", "Invoice_2.jpg"), Arrays.asList(saved));
        assertTrue(isJpeg(new File(folder, saved[0])));
    }

    @Test
    public void printFromDocumentLaysOutOnePagePerImage() throws Exception {
        long document = DocumentRows.insertDocument("Notes", 3);
        MainActivity main = DocumentScreens.startApp().get();

        ExportFragment dialog = openFromDocument(main, document, DocumentRows.pageIds(document));
        // Print is offered when the dialog is opened from a document.
        assertTrue(bottomItems(dialog).contains(R.id.fragment_export_bottom_print));
        click(dialog, R.id.fragment_export_bottom_print);

        // The shadowed print() only stores the adapter, so waiting on it waits for the dialog to
        // hand over the job.
        DocumentScreens.await(() -> RecordingPrintManager.adapter != null);
        // The job name is the lite app title followed by " Document".
        assertEquals(main.getString(R.string.app_title_lite) + " Document", RecordingPrintManager.jobName);
        final PrintDocumentInfo[] laidOut = new PrintDocumentInfo[1];
        // The test plays the spooler and calls onLayout itself with A4 at 300 dpi and no margins,
        // passing null as the old attributes. laidOut is read right after this call, so the
        // adapter must call onLayoutFinished before onLayout returns.
        RecordingPrintManager.adapter.onLayout(null, new PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build(),
                new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                        laidOut[0] = info;
                    }
                }, new Bundle());
        // Three page images give three print pages.
        assertEquals(3, laidOut[0].getPageCount());
    }

    @Test
    public void copiedPagesArePastedIntoAnotherDocument() throws Exception {
        long source = DocumentRows.insertDocument("Source", 2);
        long target = DocumentRows.insertDocument("Target", 1);
        MainActivity main = DocumentScreens.startApp().get();

        // Only the first page is copied. subList is wrapped into an ArrayList inside
        // openFromDocument.
        ExportFragment fromDocument = openFromDocument(main, source, DocumentRows.pageIds(source).subList(0, 1));
        // Paste is not offered from a document-opened dialog, even before anything is copied.
        assertFalse(bottomItems(fromDocument).contains(R.id.fragment_export_bottom_paste));
        click(fromDocument, R.id.fragment_export_bottom_copy);

        ExportFragment toDocument = openFromFileManager(main, target);
        // The copy made in the first dialog persists after it closes, so a second dialog opened on
        // another document now offers paste.
        assertTrue(bottomItems(toDocument).contains(R.id.fragment_export_bottom_paste));
        click(toDocument, R.id.fragment_export_bottom_paste);

        // Target grows from one page to two.
        DocumentScreens.await(() -> DocumentRows.pageIds(target).size() == 2);
        // Copying leaves the source's two pages in place.
        assertEquals(2, DocumentRows.pageIds(source).size());
        String copied = DocumentRows.processedFiles(target).get(1);
        // The pasted page has its own processed file, not a path shared with the source, and that
        // file exists on disk.
        assertFalse(DocumentRows.processedFiles(source).contains(copied));
        assertTrue(new File(copied).isFile());
    }

    @Test
    public void cutDocumentIsMovedIntoTheTargetAndRemovedWhenEmpty() throws Exception {
        long source = DocumentRows.insertDocument("Source", 2);
        long target = DocumentRows.insertDocument("Target", 1);
        MainActivity main = DocumentScreens.startApp().get();
        List<Long> moved = DocumentRows.pageIds(source);

        // The whole source document is cut from the file manager and pasted into target through a
        // second dialog.
        click(openFromFileManager(main, source), R.id.fragment_export_bottom_cut);
        click(openFromFileManager(main, target), R.id.fragment_export_bottom_paste);

        // Once all its pages are gone, the source row itself is deleted.
        DocumentScreens.await(() -> !DocumentRows.fileExists(source));
        // One page of its own plus the two moved gives 3. The same page ids show the pages were
        // moved, not copied.
        assertEquals(3, DocumentRows.pageIds(target).size());
        assertTrue(DocumentRows.pageIds(target).containsAll(moved));
    }

    @Test
    public void uploadWithoutNetworkSaysSo() throws Exception {
        long invoice = DocumentRows.insertDocument("Invoice", 1);
        MainActivity main = DocumentScreens.startApp().get();
        ReviewController.setActive(true);
        grantStorage();
        // The active network is marked disconnected, so the upload action must notice before doing
        // anything else.
        shadowOf(((android.net.ConnectivityManager) main.getSystemService(Activity.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo()).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);

        click(openFromFileManager(main, invoice), R.id.fragment_export_top_page_dropbox);

        DocumentScreens.await(() -> !messages.isEmpty());
        assertEquals(main.getString(R.string.no_internet), messages.get(0).text);
    }

    // --- as the screens open the dialog ---

    /** As FmFolderPresenter.executeAction(2) opens it for a selection in the root folder. */
    static ExportFragment openFromFileManager(FragmentActivity activity, long... ids) {
        ArrayList<Long> selection = new ArrayList<>();
        for (long id : ids) {
            selection.add(id);
        }
        // The single id is passed as the document id when only one is selected, otherwise -1. The
        // 0L and true are the values used for a root-folder selection; openFromDocument passes -1
        // and false in their places.
        ExportFragment.show(activity.getSupportFragmentManager(), ids.length == 1 ? ids[0] : -1L, 0L, true, selection);
        return shownDialog(activity);
    }

    /** As ExportDocumentPresenter.openExport opens it for the document's page selection. */
    static ExportFragment openFromDocument(FragmentActivity activity, long documentId, List<Long> pageIds) {
        // The page ids are copied into a new ArrayList because show takes an ArrayList, and
        // callers may pass a subList view.
        ExportFragment.show(activity.getSupportFragmentManager(), documentId, -1, false, new ArrayList<>(pageIds));
        return shownDialog(activity);
    }

    private static ExportFragment shownDialog(FragmentActivity activity) {
        // Idling first lets the show transaction commit, so the fragment is in the manager.
        DocumentScreens.idle();
        ExportFragment dialog = null;
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The last live ExportFragment wins. A dialog from an earlier call in the same test
            // may still be listed while it is removed.
            if (fragment instanceof ExportFragment && fragment.isAdded() && !fragment.isRemoving()) {
                dialog = (ExportFragment) fragment;
            }
        }
        assertNotNull("export dialog", dialog);
        return dialog;
    }

    static void click(ExportFragment dialog, int id) {
        // The buttons live in the dialog's own window, so they are looked up there rather than in
        // the fragment's view.
        View view = dialog.getDialog().findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Idling after the click lets the handler's posted work run before the caller asserts.
        DocumentScreens.idle();
    }

    /** The ids of the actions the bottom row shows, in order. */
    static List<Integer> bottomItems(ExportFragment dialog) {
        ViewPager pager = dialog.getDialog().findViewById(R.id.fragment_export_bottom_pager);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each page is built through the adapter to read its root view id. Hidden actions
            // therefore show up as missing ids, not as invisible views.
            ids.add(((View) pager.getAdapter().instantiateItem(pager, i)).getId());
        }
        return ids;
    }

    static ShadowActivity.IntentForResult awaitStarted(FragmentActivity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the intent queued, so the following get returns and consumes that same one.
        // A later assertNull then sees only what was started after it.
        DocumentScreens.await(() -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult();
    }

    static void installApp(String packageName, String type) throws Exception {
        // The component is invented under the given package. Only its intent filter matters to the
        // resolver.
        ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SEND);
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // addDataType throws a checked MalformedMimeTypeException, hence the throws clause.
        filter.addDataType(type);
        // addActivityIfNotPresent lets a test install the same package twice without failing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    static void grantStorage() {
        // The grant goes on the application, so permission checks made through the activity pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void setPin(long fileId, String pin) {
        ContentValues values = new ContentValues();
        // The pin is stored in the file row's password column, which the export reads to encrypt.
        values.put("password", pin);
        RuntimeEnvironment.getApplication().getContentResolver().update(FileContract.FILE_URI, values,
                "_id=?", new String[]{String.valueOf(fileId)});
    }

    /** The exported files that the intent grants as content:// URIs, each read back through them. */
    static List<File> streams(Activity activity, Intent intent) throws Exception {
        // Without this flag the receiving app could not open the content URIs.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // SEND_MULTIPLE carries a list of URIs, while a plain SEND carries a single one.
        List<Uri> uris = Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())
                ? intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)
                : Collections.singletonList((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        List<File> files = new ArrayList<>();
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            // The URI's last segment is taken as the file's name inside the export directory, so
            // the file on disk and the provider's stream can be compared.
            File file = new File(FileUtils.getExportDirectory(activity), uri.getLastPathSegment());
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                // Reading through the provider must give exactly the bytes written to disk.
                assertArrayEquals(file + " written", Files.readAllBytes(file.toPath()), in.readAllBytes());
            }
            files.add(file);
        }
        // Sorting by name makes the result independent of the order the intent listed them in.
        files.sort((a, b) -> a.getName().compareTo(b.getName()));
        return files;
    }

    static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        return names;
    }

    static boolean isJpeg(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            // JPEG data starts with FF D8. The && stops after the first read if it fails, and an
            // empty file reads -1 and gives false.
            return in.read() == 0xFF && in.read() == 0xD8;
        }
    }

    /** Records the print job instead of handing it to the system's print spooler. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Both fields are static because Robolectric creates the shadow instance itself, and the
         * test reads them from outside. listen() resets them before each test.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            // Returns no job; only the captured name and adapter are used.
            return null;
        }
    }
}
