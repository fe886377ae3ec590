/*
 * Starts the app through DocumentScreens and taps either the file manager's gallery button or a
 * document's add-from-gallery item. It then checks that FolderPickerActivity was started for a
 * result with "multiple" set. returnPicked hands back file paths as the picker's result, the
 * PreviewFragment review appears, and its next button stores the pages. documentIds and originals
 * read those pages back through FileContract and PageContract. Each test turns ReviewController on
 * after starting the app; close() turns it off, lets posted work run and destroys the screen.
 */
package com.belrelix.common.impl.activity.picker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.belrelix.common.R;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.document.base.BaseDocumentFragment;
import com.belrelix.common.impl.fragment.fm.FmFragment;
import com.belrelix.common.impl.fragment.image.preview.PreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppDriver;
import unnamed.DocumentRows;
import unnamed.DocumentScreens;
import unnamed.FileContract;
import unnamed.OpenCvUtils;
import unnamed.PageContract;
import unnamed.ReviewController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery button of the file manager (and a document's add-from-gallery) opens the
 * folder picker; the images picked come back in the order chosen and become the pages of a new
 * document, or of the open one, after the review.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderPickerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds the one main screen a test starts; close() destroys it, and skips it while it is still
     * null.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        assertTrue(OpenCvUtils.isInitialized());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The screen leaves the event bus, as when Android destroys it.
     */
    @After
    public void close() {
        // It is set through a static call, so it goes back to false here before the next test.
        ReviewController.setActive(false);
        // Pending posts run first: ButterKnife's click debouncing re-enables clicks (for the
        // whole process) through one.
        AppDriver.idle(50);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void pickedImagesBecomeANewDocumentInTheOrderPicked() throws Exception {
        controller = DocumentScreens.startApp();
        // The licence stand-in refuses at start; the gallery buttons need a licence.
        ReviewController.setActive(true);
        MainActivity main = controller.get();
        FmFragment fm = AppDriver.find(main, FmFragment.class);
        // The click waits until the file manager's presenter is bound.
        AppDriver.awaitBound(fm.getPresenter());
        fm.getView().findViewById(R.id.fab_gallery).performClick();
        // Lets the click's posted work run, which starts the folder picker that returnPicked
        // reads.
        AppDriver.idle(50);
        File wide = image("wide.jpg", 400, 300);
        File tall = image("tall.jpg", 240, 320);

        // Picks tall first, then wide, the reverse of the order in which the files were made.
        returnPicked(tall, wide);

        PreviewFragment review = awaitReview(main);
        review.getView().findViewById(R.id.next).performClick();
        // documentIds counts only rows with is_folder=0, so this waits for the new document
        // itself.
        AppDriver.await(() -> documentIds().size() == 1);
        List<String> originals = originals(documentIds().get(0));
        assertEquals(2, originals.size());
        // The pages are copies of the picked files, in the order picked.
        assertEquals(320, Imgcodecs.imread(originals.get(0)).rows());
        // tall.jpg has 320 rows and wide.jpg 300, so 320 followed by 300 shows the pages follow
        // the order picked.
        assertEquals(300, Imgcodecs.imread(originals.get(1)).rows());
        // The source file is still there, so the page is a copy and not a moved file.
        assertTrue(tall.exists());
    }

    @Test
    public void pickedImagesAreAddedToTheOpenDocument() throws Exception {
        long documentId = DocumentRows.insertDocument("Album", 1);
        controller = DocumentScreens.startApp();
        // The licence stand-in refuses at start; the gallery buttons need a licence.
        ReviewController.setActive(true);
        MainActivity main = controller.get();
        DocumentScreens.openDocument(main, documentId);
        ReviewController.setActive(true);
        BaseDocumentFragment document = AppDriver.find(main, BaseDocumentFragment.class);
        AppDriver.awaitBound(document.getPresenter());
        // Calls the menu handler directly with the item id; no menu is opened.
        document.onMenuItemSelected(R.id.action_add_from_gallery);
        AppDriver.idle(50);

        returnPicked(image("one.jpg", 300, 400));

        PreviewFragment review = awaitReview(main);
        review.getView().findViewById(R.id.next).performClick();
        AppDriver.await(() -> originals(documentId).size() == 2);
        // The open document is still the only non-folder row, so the picked image became one of
        // its pages rather than a new document.
        assertEquals(Arrays.asList(documentId), documentIds());
    }

    /**
     * The folder picker was started for a result; the user picks (MultipleImagePickerActivityTest
     * goes through the pickers themselves) and comes back, which restarts the main screen.
     */
    private void returnPicked(File... images) {
        // Takes the start-for-result off the queue, so each call sees the next one.
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertNotNull("folder picker started", started);
        assertEquals(FolderPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("multiple", false));
        // The main screen is stopped while the picker is in front and gets the result; restart()
        // and resume() then bring it back.
        controller.pause().stop();
        ArrayList<String> paths = new ArrayList<>();
        for (File image : images) {
            paths.add(image.getPath());
        }
        // Paths go back under "images", the extra the multiple picker returns through the folder
        // picker.
        shadowOf(controller.get()).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("images", paths));
        controller.restart().resume();
        // The presenters bind to WorkService shortly after they start.
        AppDriver.idle(50);
    }

    /**
     * Waits until the review fragment has a view whose next button is shown, then looks the
     * fragment up again, since the condition only returns a boolean.
     */
    private static PreviewFragment awaitReview(MainActivity main) throws InterruptedException {
        AppDriver.await(() -> {
            PreviewFragment review = AppDriver.find(main, PreviewFragment.class);
            return review != null && review.getView() != null && review.getView().findViewById(R.id.next).isShown();
        });
        return AppDriver.find(main, PreviewFragment.class);
    }

    private File image(String name, int width, int height) {
        Mat mat = new Mat(height, width, CvType.CV_8UC3, new Scalar(200, 200, 200));
        // Draws a dark band from (20, 20) to (width - 20, height / 3) on grey; for wide.jpg that
        // is (20, 20) to (380, 100).
        Imgproc.rectangle(mat, new Point(20, 20), new Point(width - 20, height / 3), new Scalar(30, 30, 30), -1);
        File file = new File(folder.getRoot(), name);
        assertTrue(Imgcodecs.imwrite(file.getPath(), mat));
        return file;
    }

    private static List<Long> documentIds() {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = App.get().getContentResolver().query(FileContract.FILE_URI, new String[]{"_id"}, "is_folder=0", null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    /**
     * Returns page originals sorted by position, so the list follows page order.
     */
    private static List<String> originals(long documentId) {
        List<String> originals = new ArrayList<>();
        try (Cursor cursor = App.get().getContentResolver().query(PageContract.pageUri, new String[]{"original"},
                "document_id=?", new String[]{String.valueOf(documentId)}, "position")) {
            while (cursor.moveToNext()) {
                originals.add(cursor.getString(0));
            }
        }
        return originals;
    }
}
