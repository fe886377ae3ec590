package com.belrelix.common.core.widget;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belrelix.common.R;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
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

import unnamed.Bounds;
import unnamed.DocumentFragmentFactory;
import unnamed.FileContract;
import unnamed.FloatPoint;
import unnamed.OpenCvUtils;
import unnamed.PageContract;
import unnamed.PageSignatureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J11: a signature on a document page is long-pressed, then moved or deleted on the page; the
 * page row follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignaturesViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private ContentResolver resolver;
    private Page page;
    private long pageId;
    private SignaturesView signaturesView;

    @Before
    public void setUp() throws Exception {
        assertTrue(OpenCvUtils.isInitialized());
        activity = PreviewScreens.startApp();
        resolver = activity.getContentResolver();
        page = signedDocumentPage();
        // The document opens as the file manager opens it.
        Fragment document = DocumentFragmentFactory.createFragment(page.documentId);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fram, document)
                .addToBackStack("document")
                .commit();
        PreviewScreens.await(() -> {
            signaturesView = find(document.getView(), SignaturesView.class);
            return signaturesView != null && signaturesView.signatureViews.size() == 1;
        });
    }

    /** A one-page document whose page carries a typed signature in its bottom right corner. */
    private Page signedDocumentPage() throws Exception {
        Page captured = PreviewScreens.capturedPage(folder.getRoot(), "scan");
        ContentValues document = new ContentValues();
        document.put("parent_id", 0);
        document.put("title", "Contract");
        document.put("title_lower", "contract");
        document.put("is_folder", 0);
        captured.documentId = ContentUris.parseId(resolver.insert(FileContract.FILE_URI, document));
        ContentValues values = new ContentValues();
        Page.toContentValues(captured, values);
        captured.pageId = ContentUris.parseId(resolver.insert(PageContract.pageUri, values));
        pageId = captured.pageId;
        App.getDefaultPreferences().edit().putBoolean("drawSign", false).putString("typedSignature", "J. Smith").commit();
        captured.signatures.add(new Page.Signature(new Bounds(0, 0, 1, 1), null));
        new PageSignatureTask(captured).loadDataFromNetwork();
        return pageRow();
    }

    private Page pageRow() {
        try (Cursor cursor = resolver.query(PageContract.pageUri, null, "_id=?",
                new String[]{String.valueOf(pageId)}, null)) {
            assertTrue(cursor.moveToFirst());
            return Page.fromCursor(cursor);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A touch elsewhere on the screen ends the selection, as the main activity reports it. */
    private void touchOutside() {
        EventBus.getDefault().post(new FloatPoint(-100, -100));
        ShadowLooper.idleMainLooper();
    }

    @After
    public void close() {
        PreviewScreens.close();
    }

    @Test
    public void aSignatureMovedUpAndLeftIsStoredThere() throws Exception {
        View signature = signaturesView.signatureViews.get(0);
        Bounds before = page.signatures.get(0).bounds;
        touch(signature, MotionEvent.ACTION_DOWN, 10, 10);
        signature.performLongClick();
        ShadowLooper.idleMainLooper();
        touch(signature, MotionEvent.ACTION_MOVE, -30, -40);
        touch(signature, MotionEvent.ACTION_UP, -30, -40);
        touchOutside();

        PreviewScreens.await(() -> pageRow().signatures.get(0).bounds.x < before.x);
        Bounds after = pageRow().signatures.get(0).bounds;
        assertTrue(after.y < before.y);
        assertEquals(before.width, after.width);
    }

    @Test
    public void aDeletedSignatureLeavesThePage() throws Exception {
        View signature = signaturesView.signatureViews.get(0);
        signature.performLongClick();
        ShadowLooper.idleMainLooper();
        signaturesView.deletePopup.getContentView().performClick();
        ShadowLooper.idleMainLooper();

        PreviewScreens.await(() -> pageRow().signatures.isEmpty());
        assertEquals(0, signaturesView.signatureViews.size());
    }
}
