package com.belrelix.common.impl.fragment.document.signing.create;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belrelix.common.R;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.image.PreviewScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import unnamed.FileContract;
import unnamed.FileUtils;
import unnamed.OpenCvUtils;
import unnamed.PageContract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J11: on a page of a saved document a signature is made, drawn with the finger or typed; next
 * places it on the page: the signature image is kept, the page's processed image is drawn again
 * with it and the page row follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateSignFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private ContentResolver resolver;
    private Page page;

    @Before
    public void setUp() throws Exception {
        assertTrue(OpenCvUtils.isInitialized());
        activity = PreviewScreens.startApp();
        resolver = activity.getContentResolver();
        page = documentPage();
    }

    /** A one-page document as saving a capture leaves it. */
    private Page documentPage() throws Exception {
        Page captured = PreviewScreens.capturedPage(folder.getRoot(), "scan");
        ContentValues document = new ContentValues();
        document.put("parent_id", 0);
        document.put("title", "Contract");
        document.put("title_lower", "contract");
        document.put("is_folder", 0);
        captured.documentId = ContentUris.parseId(resolver.insert(FileContract.FILE_URI, document));
        ContentValues values = new ContentValues();
        Page.toContentValues(captured, values);
        long pageId = ContentUris.parseId(resolver.insert(PageContract.pageUri, values));
        try (Cursor cursor = resolver.query(PageContract.pageUri, null, "_id=?",
                new String[]{String.valueOf(pageId)}, null)) {
            assertTrue(cursor.moveToFirst());
            return Page.fromCursor(cursor);
        }
    }

    private Page pageRow() throws Exception {
        try (Cursor cursor = resolver.query(PageContract.pageUri, null, "_id=?",
                new String[]{String.valueOf(page.pageId)}, null)) {
            assertTrue(cursor.moveToFirst());
            return Page.fromCursor(cursor);
        }
    }

    /** As BaseDocumentFragment.showCreateSign opens it over the document. */
    private CreateSignFragment openSignScreen() {
        CreateSignFragment fragment = CreateSignFragment.newInstance(page);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.overlay_container, fragment)
                .addToBackStack("createSign")
                .commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    private Page awaitSignedRow(CreateSignFragment screen) throws Exception {
        PreviewScreens.await(() -> !screen.isAdded());
        Page row = pageRow();
        assertEquals(1, row.signatures.size());
        return row;
    }

    private static void stroke(View pad) {
        long down = SystemClock.uptimeMillis();
        float[][] points = {{40, 60}, {80, 40}, {120, 80}, {160, 50}, {200, 70}};
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 200, 70, 0));
        ShadowLooper.idleMainLooper();
    }

    @After
    public void close() {
        PreviewScreens.close();
    }

    @Test
    public void aTypedSignatureIsPlacedOnThePage() throws Exception {
        String processedBefore = page.processed;
        CreateSignFragment screen = openSignScreen();
        PreviewScreens.click(screen, R.id.radio_text);
        ((EditText) screen.getView().findViewById(R.id.typed_sign_edit_text)).setText("J. Smith");
        assertTrue(screen.getView().findViewById(R.id.next_button).isEnabled());

        PreviewScreens.click(screen, R.id.next_button);
        Page row = awaitSignedRow(screen);

        assertFalse(App.getDefaultPreferences().getBoolean("drawSign", true));
        assertEquals("J. Smith", App.getDefaultPreferences().getString("typedSignature", null));
        Page.Signature signature = row.signatures.get(0);
        assertTrue(signature.path.startsWith(FileUtils.getSignaturesDirectory(App.get())));
        assertTrue(new File(signature.path).exists());
        // Half the page wide, in its bottom right corner.
        Mat processed = Imgcodecs.imread(row.processed);
        assertEquals(processed.cols() / 2, signature.bounds.width);
        assertEquals(processed.rows(), signature.bounds.y + signature.bounds.height);
        assertNotEquals(processedBefore, row.processed);
        assertEquals(new File(row.processed).length(), row.size);
        // The image without signatures is kept for later moves.
        assertNotNull(row.noSignProcessed);
        assertTrue(new File(row.noSignProcessed).exists());
    }

    @Test
    public void aDrawnSignatureIsPlacedOnThePage() throws Exception {
        CreateSignFragment screen = openSignScreen();
        PreviewScreens.click(screen, R.id.radio_draw);
        stroke(screen.getView().findViewById(R.id.signature_pad));

        PreviewScreens.click(screen, R.id.next_button);
        Page row = awaitSignedRow(screen);

        assertTrue(App.getDefaultPreferences().getBoolean("drawSign", true));
        assertTrue(new File(FileUtils.getExternalFilesDirectory(App.get()), "signature.png").exists());
        Page.Signature signature = row.signatures.get(0);
        // The stroke, 160 wide and 40 high, keeps its proportions on the page.
        Mat drawn = Imgcodecs.imread(signature.path);
        assertTrue(drawn.cols() > 2 * drawn.rows());
        assertTrue(signature.bounds.width > 2 * signature.bounds.height);
    }

    @Test
    public void nextWaitsForADrawingAndClearTakesItAway() {
        CreateSignFragment screen = openSignScreen();
        PreviewScreens.click(screen, R.id.radio_draw);
        View next = screen.getView().findViewById(R.id.next_button);
        assertFalse(next.isEnabled());

        stroke(screen.getView().findViewById(R.id.signature_pad));
        assertTrue(next.isEnabled());

        PreviewScreens.click(screen, R.id.clear_button);
        assertFalse(next.isEnabled());
    }

    @Test
    public void blankTypedTextCannotBePlaced() {
        CreateSignFragment screen = openSignScreen();
        PreviewScreens.click(screen, R.id.radio_text);
        ((EditText) screen.getView().findViewById(R.id.typed_sign_edit_text)).setText("   ");

        assertFalse(screen.getView().findViewById(R.id.next_button).isEnabled());
    }
}
