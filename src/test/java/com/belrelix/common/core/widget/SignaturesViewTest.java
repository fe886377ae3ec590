/*
 * Drives a SignaturesView holding one typed signature on the second page of a captured two-page
 * document. Setup starts the app, signs that page through the sign screen and waits until the page
 * is shown again. It keeps the page row as it was stored before any edit. Each test selects the
 * signature with a long click, since moving, resizing and deleting all start from a selection. It
 * then acts through touches or the view's popups and polls the database until the page row
 * reflects the change. Native graphics mode gives the views and images real bitmaps to draw.
 */
package com.belrelix.common.core.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belrelix.common.R;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.fragment.document.signing.create.CreateSignFragment;
import com.belrelix.common.impl.fragment.image.PreviewScreens;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.Bounds;
import unnamed.DocumentRows;
import unnamed.FloatPoint;
import unnamed.OpenCvUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A signature just placed on a document's second page, shown on return to the document, is
 * long-pressed, then moved, resized by its handle or deleted on the page; the page row follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignaturesViewTest {
    /**
     * The captured images are written under this folder, which JUnit removes after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private Page page;
    private long pageId;
    private SignaturesView signaturesView;

    @Before
    public void setUp() throws Exception {
        // The capture and signing steps need native OpenCV loaded.
        assertTrue(OpenCvUtils.isInitialized());
        activity = PreviewScreens.startApp();
        long documentId = PreviewScreens.capturedDocument(folder.getRoot(), 2);
        // Index 1 is the document's second page, the one signed below.
        pageId = DocumentRows.pageIds(documentId).get(1);
        // The second page is signed with a typed name from the document's more menu.
        CreateSignFragment sign = PreviewScreens.openSignScreen(activity, documentId, 2);
        PreviewScreens.click(sign, R.id.radio_text);
        ((EditText) sign.getView().findViewById(R.id.typed_sign_edit_text)).setText("J. Smith");
        PreviewScreens.click(sign, R.id.next_button);
        signaturesView = PreviewScreens.awaitShownPage(activity, pageId, 1);
        // This snapshot holds the bounds before any edit, so the tests compare the stored row
        // against it.
        page = DocumentRows.page(pageId);
    }

    /**
     * Builds each event with equal down and event times and no meta state. The looper is idled
     * after dispatch so that handlers the view posted run before the next step.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A touch elsewhere on the screen ends the selection, as the main activity reports it. */
    private void touchOutside() {
        // The point lies off-screen, so it falls outside every signature.
        EventBus.getDefault().post(new FloatPoint(-100, -100));
        ShadowLooper.idleMainLooper();
    }

    @After
    public void close() {
        // Shuts down the screens the setup started.
        PreviewScreens.close();
    }

    @Test
    public void aSignatureMovedUpAndLeftIsStoredThere() throws Exception {
        View signature = signaturesView.signatureViews.get(0);
        Bounds before = page.signatures.get(0).bounds;
        // The drag goes from (10, 10) to (-30, -40) in the signature's own coordinates, 40 left
        // and 50 up. The long click in between turns the touches into a drag.
        touch(signature, MotionEvent.ACTION_DOWN, 10, 10);
        signature.performLongClick();
        ShadowLooper.idleMainLooper();
        touch(signature, MotionEvent.ACTION_MOVE, -30, -40);
        touch(signature, MotionEvent.ACTION_UP, -30, -40);
        // Ending the selection is the step after which the new bounds are expected in the row.
        touchOutside();

        // Polls until the stored x has dropped, then checks that y dropped too and the width is
        // unchanged, so a move does not resize.
        PreviewScreens.await(() -> DocumentRows.page(pageId).signatures.get(0).bounds.x < before.x);
        Bounds after = DocumentRows.page(pageId).signatures.get(0).bounds;
        assertTrue(after.y < before.y);
        assertEquals(before.width, after.width);
    }

    @Test
    public void aSignatureResizedByItsHandleKeepsItsProportions() throws Exception {
        View signature = signaturesView.signatureViews.get(0);
        Bounds before = page.signatures.get(0).bounds;
        signature.performLongClick();
        ShadowLooper.idleMainLooper();
        // The long click shows the handle popup, whose content view is the handle that takes the
        // touches.
        View handle = signaturesView.handlePopup.getContentView();
        touch(handle, MotionEvent.ACTION_DOWN, 300, 300);
        // Drags the handle left by a quarter of the signature's width, with 20 ms of looper time
        // before the release.
        touch(handle, MotionEvent.ACTION_MOVE, 300 - signature.getWidth() / 4f, 300);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        touch(handle, MotionEvent.ACTION_UP, 300 - signature.getWidth() / 4f, 300);
        touchOutside();

        PreviewScreens.await(() -> DocumentRows.page(pageId).signatures.get(0).bounds.width < before.width);
        Bounds after = DocumentRows.page(pageId).signatures.get(0).bounds;
        // Height over width must stay within 0.1 of the old ratio, and the left edge stays put.
        assertEquals((float) before.height / before.width, (float) after.height / after.width, 0.1f);
        assertEquals(before.x, after.x);
    }

    @Test
    public void aSignatureSelectedWhileThePageRefitsCanStillBeDeleted() throws Exception {
        // Without the page screen as listener nothing is saved, so no save runs on into the next test.
        signaturesView.setListener(null);
        signaturesView.signatureViews.get(0).performLongClick();
        ShadowLooper.idleMainLooper();
        // A refit, as after a size change, rebuilds the signature views.
        signaturesView.rebuildSignatureViews();
        // Rebuilding the views drops the selection, so the delete popup is no longer shown.
        assertFalse(signaturesView.deletePopup.isShowing());

        // The rebuilt view must still accept a long click and delete through the popup.
        signaturesView.signatureViews.get(0).performLongClick();
        ShadowLooper.idleMainLooper();
        signaturesView.deletePopup.getContentView().performClick();
        ShadowLooper.idleMainLooper();

        // No signature view is left on the page.
        assertEquals(0, signaturesView.signatureViews.size());
        // The save that placing the signature started lands before the next test starts.
        PreviewScreens.await(() -> !DocumentRows.page(pageId).signatures.get(0).needEdit);
    }

    @Test
    public void aDeletedSignatureLeavesThePage() throws Exception {
        View signature = signaturesView.signatureViews.get(0);
        // Selecting shows the delete popup; clicking its content view removes the signature.
        signature.performLongClick();
        ShadowLooper.idleMainLooper();
        signaturesView.deletePopup.getContentView().performClick();
        ShadowLooper.idleMainLooper();

        // The stored page must lose the signature too, not only the view.
        PreviewScreens.await(() -> DocumentRows.page(pageId).signatures.isEmpty());
        assertEquals(0, signaturesView.signatureViews.size());
    }
}
