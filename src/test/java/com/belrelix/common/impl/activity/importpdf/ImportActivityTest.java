/*
 * Drives ImportActivity with ACTION_SEND, ACTION_SEND_MULTIPLE and ACTION_VIEW intents whose uris
 * SharedFilesProvider serves, then reads back the rows the import wrote through FileContract and
 * PageContract. Each test builds its inputs in a temporary folder: OpenCV images and two-page
 * iText PDFs, one of them encrypted. start() records each controller for destroy().
 * importAndAwaitMain waits on WorkServiceConnection until ImportActivity starts MainActivity; that
 * intent carries an "error" flag and a "newDocuments" list of DocCreationData ids. setUp must run
 * first, as it installs the work service connection and registers the provider the uris need.
 */
package com.belrelix.common.impl.activity.importpdf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.belrelix.common.R;
import com.belrelix.common.core.WorkServiceConnection;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.request.document.BaseSaveDocumentRequest;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.FileContract;
import unnamed.OpenCvUtils;
import unnamed.PageContract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Images and PDFs with text that another app shares with ImportActivity become new
 * documents, which MainActivity is then asked to open; a protected PDF asks for its password until
 * it is right.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Holds every controller made by start(), so destroy() can take each one through pause, stop
     * and destroy after the test.
     */
    private final List<ActivityController<ImportActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // The image helpers and the page checks call into OpenCV, so the test stops here if it is
        // not ready.
        assertTrue(OpenCvUtils.isInitialized());
        app = RuntimeEnvironment.getApplication();
        WorkServiceConnection.install();
        // Registers SharedFilesProvider under test.shared, so uris from uriOf resolve through the
        // app's content resolver with a type and a display name.
        Robolectric.setupContentProvider(SharedFilesProvider.class, SharedFilesProvider.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The activities leave the event bus, as when Android destroys them.
     */
    @After
    public void destroy() {
        for (ActivityController<ImportActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void sharedImagesBecomeOneNewDocument() throws Exception {
        // image() takes width then height: first is 300x400, and second is 200 wide and 100 high.
        File first = image("first.jpg", 300, 400);
        File second = image("second.png", 200, 100);
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(
                        SharedFilesProvider.uriOf(first), SharedFilesProvider.uriOf(second))));

        Intent main = importAndAwaitMain(start(send));

        assertFalse(main.getBooleanExtra("error", true));
        ArrayList<BaseSaveDocumentRequest.DocCreationData> docs = main.getParcelableArrayListExtra("newDocuments");
        // Both shared images go into one document, not one document each.
        assertEquals(1, docs.size());
        assertDocumentRow(docs.get(0).documentId);
        List<String> originals = pageOriginals(docs.get(0).documentId);
        assertEquals(2, originals.size());
        // Content uris name no file: the copies take their extension from the MIME type.
        assertTrue(originals.get(0), originals.get(0).endsWith("-page-1.jpg"));
        assertTrue(originals.get(1), originals.get(1).endsWith("-page-2.png"));
        // Equal byte length shows the JPEG was copied as it was, not decoded and written again.
        assertEquals(first.length(), new File(originals.get(0)).length());
        // The PNG was written 100 pixels high, so its copy reads back with 100 rows.
        assertEquals(100, Imgcodecs.imread(originals.get(1)).rows());
    }

    @Test
    public void eachPdfPageBecomesAPageImage() throws Exception {
        File pdf = pdf("report.pdf", null);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(SharedFilesProvider.uriOf(pdf), "application/pdf");

        Intent main = importAndAwaitMain(start(view));

        ArrayList<BaseSaveDocumentRequest.DocCreationData> docs = main.getParcelableArrayListExtra("newDocuments");
        assertEquals(1, docs.size());
        // The title is the display name "report.pdf", as SharedFilesProvider reports it, without
        // its extension.
        assertEquals("report", documentTitle(docs.get(0).documentId));
        List<String> originals = pageOriginals(docs.get(0).documentId);
        assertEquals(2, originals.size());
        // A 200x300 pt page is rendered at twice 72 dpi; its line of text is dark on white.
        for (String original : originals) {
            Mat page = Imgcodecs.imread(original, Imgcodecs.IMREAD_GRAYSCALE);
            // 300 pt high at twice 72 dpi is 300 times 2 = 600 rows, and 200 pt wide gives 400
            // columns.
            assertEquals(600, page.rows());
            assertEquals(400, page.cols());
            // The 200x60 pixel box at (40, 40) covers 20 to 120 pt across and 20 to 50 pt down.
            // That is inside the 20 pt margins, where the paragraph's first line sits, so at least
            // one pixel there must be darker than 80.
            assertTrue(Core.minMaxLoc(new Mat(page, new Rect(40, 40, 200, 60))).minVal < 80);
            // The 60x60 box at column 300, row 400 lies in the lower right, away from the text,
            // and must average above 200.
            assertTrue(Core.mean(new Mat(page, new Rect(300, 400, 60, 60))).val[0] > 200);
        }
    }

    @Test
    public void protectedPdfAsksAgainUntilThePasswordIsRight() throws Exception {
        // Encrypted with user password "1234"; the dialog must receive exactly that string, and
        // "4321" below is rejected.
        File pdf = pdf("secret.pdf", "1234");
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, SharedFilesProvider.uriOf(pdf));
        ImportActivity activity = start(send);

        // With no previous dialog, the first fragment under the tag that is added and has its
        // dialog is taken.
        ImportActivity.CheckPasswordFragment asked = awaitPasswordDialog(activity, null);
        enterPassword(asked, "4321");
        // Passing the first dialog makes the wait hold until a different fragment instance with
        // the same tag is showing. So a wrong password must lead to a new dialog, not the old one
        // kept open.
        ImportActivity.CheckPasswordFragment askedAgain = awaitPasswordDialog(activity, asked);
        // Nothing has been started yet, because a wrong password imports nothing.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        enterPassword(askedAgain, "1234");

        Intent main = importAndAwaitMain(activity);
        ArrayList<BaseSaveDocumentRequest.DocCreationData> docs = main.getParcelableArrayListExtra("newDocuments");
        assertEquals(1, docs.size());
        assertEquals(2, pageOriginals(docs.get(0).documentId).size());
    }

    @Test
    public void withoutLicenceAFourthDocumentIsRefused() throws Exception {
        // Three documents at the root, inserted before the shared image arrives, make the import's
        // document the fourth.
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            values.put("parent_id", 0);
            values.put("title", "Doc " + i);
            values.put("title_lower", "doc " + i);
            values.put("is_folder", 0);
            app.getContentResolver().insert(FileContract.FILE_URI, values);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, SharedFilesProvider.uriOf(image("scan.jpg", 100, 100)));

        Intent main = importAndAwaitMain(start(send));

        // The refusal still hands over to MainActivity, with the error flag set and an empty list.
        assertTrue(main.getBooleanExtra("error", false));
        assertEquals(0, main.<BaseSaveDocumentRequest.DocCreationData>getParcelableArrayListExtra("newDocuments").size());
        // Still three rows, so the refused import left no row behind.
        assertEquals(3, count(FileContract.FILE_URI, null));
    }

    @Test
    public void aViewWithoutTypeImportsNothing() {
        // Intent(action, uri) sets the data but no type, so the intent's type is null.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://" + SharedFilesProvider.AUTHORITY + "/x"));

        ImportActivity activity = start(view);

        // Read without waiting, because MainActivity was already started by the time setup()
        // returned.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.hasExtra("newDocuments"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anActivityThatFinishesInCreateIsDestroyedWithoutError() {
        // With a text/plain type the activity finishes during onCreate, as the check on
        // isFinishing right after create() shows.
        Intent text = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://" + SharedFilesProvider.AUTHORITY + "/x"), "text/plain");

        // As on a device, a finish in onCreate goes straight to onDestroy, without onPostCreate.
        ActivityController<ImportActivity> controller = Robolectric.buildActivity(ImportActivity.class, text).create();
        assertTrue(controller.get().isFinishing());
        // This controller is not added to started, so destroy() at the end does not run it a
        // second time.
        controller.destroy();
    }

    private ImportActivity start(Intent intent) {
        ActivityController<ImportActivity> controller = Robolectric.buildActivity(ImportActivity.class, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Waits on the work service until the activity has started something, then takes that intent
     * off the queue with getNextStartedActivity (peek leaves it there). It then checks that the
     * intent targets MainActivity and that ImportActivity is finishing.
     */
    private Intent importAndAwaitMain(ImportActivity activity) throws InterruptedException {
        WorkServiceConnection.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return main;
    }

    private ImportActivity.CheckPasswordFragment awaitPasswordDialog(ImportActivity activity, Fragment previous)
            throws InterruptedException {
        WorkServiceConnection.await(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("CheckPasswordFragment");
            // The old dialog can still be found by the tag. Requiring a different instance, added
            // and with its dialog built, means enterPassword gets a dialog it can type into.
            return f != null && f != previous && f.isAdded() && ((ImportActivity.CheckPasswordFragment) f).getDialog() != null;
        });
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("CheckPasswordFragment");
        assertNotSame(previous, fragment);
        return (ImportActivity.CheckPasswordFragment) fragment;
    }

    /**
     * Types into the dialog's field found by R.id.ad_title and clicks the positive button; the
     * dialog must already be built, which awaitPasswordDialog checks.
     */
    private static void enterPassword(ImportActivity.CheckPasswordFragment fragment, String password) {
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        EditText input = dialog.findViewById(R.id.ad_title);
        assertNotNull(input);
        input.setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private File image(String name, int width, int height) {
        // Mat takes rows then columns, so height comes first, and the fill is a BGR colour. A
        // white filled rectangle (thickness -1) from (10, 10) to the image's centre gives the
        // image content.
        Mat mat = new Mat(height, width, CvType.CV_8UC3, new Scalar(40, 120, 200));
        Imgproc.rectangle(mat, new Point(10, 10), new Point(width / 2, height / 2), new Scalar(255, 255, 255), -1);
        File file = new File(folder.getRoot(), name);
        // imwrite picks the encoder from the file extension, so .jpg and .png names give those
        // formats.
        assertTrue(Imgcodecs.imwrite(file.getPath(), mat));
        return file;
    }

    /**
     * Two 200x300 pt pages, each with a line of text in a standard font at its top left, as iText
     * writes them.
     */
    private File pdf(String name, String password) throws Exception {
        File file = new File(folder.getRoot(), name);
        Document document = new Document(new Rectangle(200, 300), 20, 20, 20, 20);
        try (FileOutputStream out = new FileOutputStream(file)) {
            PdfWriter writer = PdfWriter.getInstance(document, out);
            if (password != null) {
                // The user password is the one the dialog asks for, and the owner password differs
                // from it. Only printing is permitted, with AES 128-bit encryption.
                writer.setEncryption(password.getBytes(), ("owner-" + password).getBytes(),
                        PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
            }
            document.open();
            document.add(new Paragraph("Invoice 42"));
            document.newPage();
            document.add(new Paragraph("Page two"));
            document.close();
        }
        return file;
    }

    /**
     * Checks that the new document sits at the root (parent_id 0) and is not a folder.
     */
    private void assertDocumentRow(long documentId) {
        try (Cursor cursor = app.getContentResolver().query(FileContract.FILE_URI, new String[]{"parent_id", "is_folder"},
                "_id=?", new String[]{String.valueOf(documentId)}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(0, cursor.getLong(0));
            assertEquals(0, cursor.getInt(1));
        }
    }

    private String documentTitle(long documentId) {
        try (Cursor cursor = app.getContentResolver().query(FileContract.FILE_URI, new String[]{"title"},
                "_id=?", new String[]{String.valueOf(documentId)}, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    private List<String> pageOriginals(long documentId) {
        List<String> originals = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(PageContract.pageUri, new String[]{"original", "position"},
                "document_id=?", new String[]{String.valueOf(documentId)}, "position")) {
            while (cursor.moveToNext()) {
                // Sorted by position, the pages must be numbered 1, 2 and so on with no gap, so
                // two pages must be 1 and 2.
                assertEquals(originals.size() + 1, cursor.getInt(1));
                originals.add(cursor.getString(0));
            }
        }
        return originals;
    }

    private int count(Uri uri, String selection) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, selection, null, null)) {
            return cursor.getCount();
        }
    }
}
