/*
 * Robolectric tests for signing the second page of a saved document with a drawn or a typed
 * signature. NATIVE graphics mode gives the test real bitmap drawing, and OpenCV reads back the
 * images the screen writes. setUp builds a two-page document in a temporary folder and loads the
 * second page's row. Each test opens the sign screen, presses next and waits in awaitSignedRow for
 * the screen to leave. It then checks the preferences, the stored signature image, the bounds of
 * the placed signature and the page row's image paths and size.
 */
package com.belrelix.common.impl.fragment.document.signing.create;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.DocumentRows;
import unnamed.FileUtils;
import unnamed.OpenCvUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * On the second page of a saved document, "Sign page" in the document's more menu makes a
 * signature, drawn with the finger or typed; next places it on the page and returns to the
 * document: the signature image is kept, the page's processed image is drawn again with it and
 * the page row follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateSignFragmentTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so each captured
     * document's files stay within one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private long documentId;
    /**
     * The second page's row as it was before signing. Tests compare it with the reloaded row.
     */
    private Page page;

    @Before
    public void setUp() throws Exception {
        // Fails early if OpenCV is not loaded, since the tests read the signed images through
        // Imgcodecs.
        assertTrue(OpenCvUtils.isInitialized());
        activity = PreviewScreens.startApp();
        documentId = PreviewScreens.capturedDocument(folder.getRoot(), 2);
        page = DocumentRows.page(DocumentRows.pageIds(documentId).get(1));
    }

    /** As a user opens it: on the second page of a document, from the pager's more menu. */
    private CreateSignFragment openSignScreen() throws Exception {
        // Opens the sign screen for page 2, counting from 1, the same page that setUp loaded from
        // index 1.
        return PreviewScreens.openSignScreen(activity, documentId, 2);
    }

    private Page awaitSignedRow(CreateSignFragment screen) throws Exception {
        // Waits until the screen has left, then reloads the row and asserts exactly one signature.
        // A placement that ran twice would fail here.
        PreviewScreens.await(() -> !screen.isAdded());
        Page row = DocumentRows.page(page.pageId);
        assertEquals(1, row.signatures.size());
        return row;
    }

    @After
    public void close() {
        PreviewScreens.close();
    }

    @Test
    public void aTypedSignatureIsPlacedOnThePage() throws Exception {
        // Kept to show that signing writes the processed image to a new path.
        String processedBefore = page.processed;
        CreateSignFragment screen = openSignScreen();
        PreviewScreens.click(screen, R.id.radio_text);
        ((EditText) screen.getView().findViewById(R.id.typed_sign_edit_text)).setText("J. Smith");
        // Any non-blank text enables next.
        assertTrue(screen.getView().findViewById(R.id.next_button).isEnabled());

        PreviewScreens.click(screen, R.id.next_button);
        Page row = awaitSignedRow(screen);

        // A typed signature stores drawSign as false and keeps the text under typedSignature.
        assertFalse(App.getDefaultPreferences().getBoolean("drawSign", true));
        assertEquals("J. Smith", App.getDefaultPreferences().getString("typedSignature", null));
        Page.Signature signature = row.signatures.get(0);
        assertTrue(signature.path.startsWith(FileUtils.getSignaturesDirectory(App.get())));
        assertTrue(new File(signature.path).exists());
        // Half the page wide, in its bottom right corner.
        Mat processed = Imgcodecs.imread(row.processed);
        // For example, a page 1000 wide and 1400 high gives a signature 500 wide whose y plus
        // height is 1400.
        assertEquals(processed.cols() / 2, signature.bounds.width);
        assertEquals(processed.rows(), signature.bounds.y + signature.bounds.height);
        // The processed path changes, and the row's size is the byte length of the new file.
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
        PreviewScreens.stroke(screen.getView().findViewById(R.id.signature_pad));

        PreviewScreens.click(screen, R.id.next_button);
        Page row = awaitSignedRow(screen);

        // A drawn signature stores drawSign as true and keeps the drawing as signature.png in the
        // external files directory.
        assertTrue(App.getDefaultPreferences().getBoolean("drawSign", true));
        assertTrue(new File(FileUtils.getExternalFilesDirectory(App.get()), "signature.png").exists());
        Page.Signature signature = row.signatures.get(0);
        // The stroke, 160 wide and 40 high, keeps its proportions on the page.
        Mat drawn = Imgcodecs.imread(signature.path);
        assertTrue(drawn.cols() > 2 * drawn.rows());
        assertTrue(signature.bounds.width > 2 * signature.bounds.height);
        // Back on the document, which still shows the signed page.
        PreviewScreens.awaitShownPage(activity, page.pageId, 1);
    }

    @Test
    public void aDrawingThatCouldNotBeStoredIsPlacedOnceOnTheNextTry() throws Exception {
        // A folder where the drawing is kept, so storing it fails.
        File stored = new File(FileUtils.getExternalFilesDirectory(App.get()), "signature.png");
        // mkdirs creates a directory at the path of the drawing file.
        assertTrue(stored.mkdirs());
        CreateSignFragment screen = openSignScreen();
        PreviewScreens.click(screen, R.id.radio_draw);
        PreviewScreens.stroke(screen.getView().findViewById(R.id.signature_pad));

        PreviewScreens.click(screen, R.id.next_button);
        // The failed store shows a toast. The screen stays added with its progress view gone, so
        // next can be pressed again.
        PreviewScreens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(screen.isAdded());
        assertEquals(View.GONE, screen.getView().findViewById(R.id.progress_view).getVisibility());

        // With the directory removed the retry succeeds. awaitSignedRow's single-signature check
        // shows the failed attempt placed nothing.
        assertTrue(stored.delete());
        PreviewScreens.click(screen, R.id.next_button);
        awaitSignedRow(screen);
    }

    @Test
    public void nextWaitsForADrawingAndClearTakesItAway() throws Exception {
        CreateSignFragment screen = openSignScreen();
        PreviewScreens.click(screen, R.id.radio_draw);
        View next = screen.getView().findViewById(R.id.next_button);
        // In draw mode next is disabled until a stroke is drawn, and clear disables it again.
        assertFalse(next.isEnabled());

        PreviewScreens.stroke(screen.getView().findViewById(R.id.signature_pad));
        assertTrue(next.isEnabled());

        PreviewScreens.click(screen, R.id.clear_button);
        assertFalse(next.isEnabled());
    }

    @Test
    public void blankTypedTextCannotBePlaced() throws Exception {
        CreateSignFragment screen = openSignScreen();
        PreviewScreens.click(screen, R.id.radio_text);
        ((EditText) screen.getView().findViewById(R.id.typed_sign_edit_text)).setText("   ");

        // Text of only spaces counts as blank, so next stays disabled.
        assertFalse(screen.getView().findViewById(R.id.next_button).isEnabled());
    }
}
