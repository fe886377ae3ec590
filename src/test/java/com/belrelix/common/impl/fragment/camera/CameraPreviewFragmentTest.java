/*
 * Robolectric tests of the page capture screen, the review that follows it, and the documents it
 * saves. startLicensed builds MainActivity, and openCameraFromFileManager taps the file manager's
 * camera button, attaches a camera surface through JpegShadowCamera and resets the flash to auto.
 * takePicture presses the shutter, answers the autofocus, and waits for the page counter to
 * change; openReview taps the captured pages and waits for the review pager. Each shot returns the
 * JPEG built by pageJpeg in setUp. Results are checked through the file and page content URIs and
 * the image files on disk, while the controller, main and camera fields are shared within a test
 * and torn down in close().
 */
package com.belrelix.common.impl.fragment.camera;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrelix.common.R;
import com.belrelix.common.core.widget.EditableToolbar;
import com.belrelix.common.core.widget.camera.Camera1Preview;
import com.belrelix.common.core.widget.camera.CameraPreview;
import com.belrelix.common.core.widget.camera.JpegShadowCamera;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.document.base.BaseDocumentFragment;
import com.belrelix.common.impl.fragment.fm.FmFragment;
import com.belrelix.common.impl.fragment.image.preview.PreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppDriver;
import unnamed.DocumentRows;
import unnamed.DocumentScreens;
import unnamed.FileContract;
import unnamed.OpenCvUtils;
import unnamed.PageContract;
import unnamed.ReviewController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera of the file manager (and of an open document) takes pages through Robolectric's
 * camera with a JPEG made here, shows them for review and saves them as a document.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegShadowCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPreviewFragmentTest {
    /**
     * Kept so close() can tear the screen down; it stays null if setUp fails before a test starts
     * the app.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The camera of the current capture screen, replaced each time a capture screen is opened
     * because each has its own preview.
     */
    private Camera camera;

    @Before
    public void setUp() {
        // pageJpeg and the page checks use OpenCV, so its native library must already be loaded.
        assertTrue(OpenCvUtils.isInitialized());
        // With both permissions granted up front, the capture screen opens without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A phone whose camera has a flash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // JpegShadowCamera returns this array for every picture, so all pages in a test show the
        // same sheet.
        JpegShadowCamera.jpeg = pageJpeg();
        // The border tip's overlay, shown once, is left out.
        App.getDefaultPreferences().edit().putBoolean("tipBorderDetectionSaw", true).commit();
    }

    /**
     * The screen leaves the event bus, as when Android destroys it.
     */
    @After
    public void close() {
        // setActive is a static call, so without this reset the flag would carry into the next
        // test.
        ReviewController.setActive(false);
        // Pending posts run first: ButterKnife's click debouncing re-enables clicks (for the
        // whole process) through one.
        AppDriver.idle(50);
        if (controller != null) {
            // Pause, stop and destroy run in the order Android uses.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void takenPagesBecomeANewDocument() throws Exception {
        main = startLicensed();
        CameraPreviewFragment capture = openCameraFromFileManager();

        takePicture(capture);
        takePicture(capture);
        // Two shots make the counter read "2".
        assertEquals("2", ((TextView) capture.getView().findViewById(R.id.capturedPagesCounter)).getText().toString());

        PreviewFragment review = openReview(capture);
        review.onTitleClick(null);
        ((EditableToolbar) review.getView().findViewById(R.id.toolbar)).getEditText().setText("Receipt");
        // After onTitleClick opens the toolbar for editing, this menu item takes the typed title;
        // aBlankTitleIsRefused shows the same item refusing a blank one.
        review.onOptionsItemSelected(new RoboMenuItem(2));
        review.getView().findViewById(R.id.next).performClick();

        // The test waits for a row titled Receipt that already has pages, then for the capture
        // screen to be gone.
        long documentId = awaitDocument("Receipt");
        AppDriver.await(() -> AppDriver.find(main, CameraPreviewFragment.class) == null);
        // Parent "0" is the top level the file manager opened on, so the document is saved there.
        assertEquals("0", DocumentRows.fileColumn(documentId, "parent_id"));
        List<String[]> pages = pages(documentId);
        assertEquals(2, pages.size());
        for (String[] page : pages) {
            // The original is the picture turned upright; the processed page is the paper only.
            Mat original = Imgcodecs.imread(page[0]);
            // The sensor delivers 800x600 landscape, so the upright original has 800 rows and 600
            // columns.
            assertEquals(800, original.rows());
            assertEquals(600, original.cols());
            Mat processed = Imgcodecs.imread(page[1]);
            // The bounds exclude the whole picture's 800 rows, so only a cropped page passes. The
            // sheet's extent along the sensor's long side, about 460 to 500 pixels, falls inside
            // them.
            assertTrue(processed.rows() < 700 && processed.rows() > 400);
        }
        // The document screen opens after the capture screens are popped.
        AppDriver.await(() -> AppDriver.find(main, BaseDocumentFragment.class) != null);
    }

    @Test
    public void pagesTakenFromAnOpenDocumentAreAddedToIt() throws Exception {
        // After one shot the test expects two pages, so this document starts with one.
        long documentId = DocumentRows.insertDocument("Letter", 1);
        main = startLicensed();
        DocumentScreens.openDocument(main, documentId);
        // As in openCameraFromFileManager, the flag is set again after a screen has started and
        // before the camera menu item is used.
        ReviewController.setActive(true);
        BaseDocumentFragment document = AppDriver.find(main, BaseDocumentFragment.class);
        document.onMenuItemSelected(R.id.action_add_from_camera);
        AppDriver.idle(50);
        CameraPreviewFragment capture = AppDriver.find(main, CameraPreviewFragment.class);
        assertNotNull("capture screen", capture);
        // This path skips openCameraFromFileManager, so the surface is attached here and the
        // returned camera is stored for takePicture.
        camera = JpegShadowCamera.showSurface(previewOf(capture), 480, 640);

        takePicture(capture);
        openReview(capture).getView().findViewById(R.id.next).performClick();

        // The new page joins the existing one, and the count of one document shows the page went
        // into Letter instead of a new document.
        AppDriver.await(() -> pages(documentId).size() == 2);
        assertEquals(1, documentCount());
        assertEquals(2, DocumentRows.pageIds(documentId).size());
    }

    @Test
    public void aPageDeletedInTheReviewIsNotSaved() throws Exception {
        main = startLicensed();
        CameraPreviewFragment capture = openCameraFromFileManager();
        takePicture(capture);
        takePicture(capture);
        PreviewFragment review = openReview(capture);

        // This removes the page the pager shows; the ConfirmDialog's positive button then confirms
        // the removal.
        review.getView().findViewById(R.id.preview_remove_button).performClick();
        AppDriver.idle(50);
        confirm("ConfirmDialog");
        // The remaining page is shown again (its animations end) before the user goes on.
        AppDriver.idle(1000);
        // Two shots minus the removed page leave an adapter count of 1.
        AppDriver.await(() -> pagerOf(review).getAdapter() != null && pagerOf(review).getAdapter().getCount() == 1);
        review.getView().findViewById(R.id.next).performClick();

        AppDriver.await(() -> documentCount() == 1);
        // At most one non-folder row can exist here, as the wait above required, so the first row
        // is the saved document.
        try (Cursor cursor = App.get().getContentResolver().query(FileContract.FILE_URI, new String[]{"_id"}, "is_folder=0", null, null)) {
            cursor.moveToFirst();
            assertEquals(1, pages(cursor.getLong(0)).size());
        }
    }

    @Test
    public void picturesStillSavingWhenTheReviewOpensAreInTheReview() throws Exception {
        main = startLicensed();
        CameraPreviewFragment capture = openCameraFromFileManager();
        takePicture(capture);

        // Two more pictures arrive, and the review is opened before the main thread runs again.
        capture.onPictureTaken(JpegShadowCamera.jpeg);
        capture.onPictureTaken(JpegShadowCamera.jpeg);
        PreviewFragment review = openReview(capture);

        assertEquals(3, pagerOf(review).getAdapter().getCount());
        // This lets the queued saves finish before close() destroys the screen.
        AppDriver.idle(1000);
    }

    @Test
    public void aBlankTitleIsRefused() throws Exception {
        main = startLicensed();
        CameraPreviewFragment capture = openCameraFromFileManager();
        takePicture(capture);
        PreviewFragment review = openReview(capture);

        review.onTitleClick(null);
        ((EditableToolbar) review.getView().findViewById(R.id.toolbar)).getEditText().setText("   ");
        review.onOptionsItemSelected(new RoboMenuItem(2));

        // A whitespace-only title gives a toast and leaves the presenter editing.
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(review.getPresenter().isEditing());
        AppDriver.idle(1000);
    }

    @Test
    public void flashGridAndBorderDetectionAreRemembered() throws Exception {
        main = startLicensed();
        CameraPreviewFragment capture = openCameraFromFileManager();
        View view = capture.getView();

        // The flash cycles auto, on, off, so the first tap from auto puts the camera in
        // FLASH_MODE_ON.
        view.findViewById(R.id.flashSwitcher).performClick();
        AppDriver.idle(1000);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
        view.findViewById(R.id.flashSwitcher).performClick();
        AppDriver.idle(1000);
        ((CheckBox) view.findViewById(R.id.cameraGridViewEnabler)).setChecked(true);
        ((CheckBox) view.findViewById(R.id.autoDetectBoundsCheckBox)).setChecked(false);

        // auto, on, off: two taps give off.
        assertEquals(2, App.getDefaultPreferences().getInt("flashMode", 0));
        assertTrue(App.getDefaultPreferences().getBoolean("cameraGrid", false));
        assertFalse(App.getDefaultPreferences().getBoolean("autoDetectBounds", true));
        // Checking the grid box shows the grid overlay straight away.
        assertEquals(View.VISIBLE, view.findViewById(R.id.cameraGridView).getVisibility());

        // Back with no pages leaves the capture screen, so reopening it reads the stored choices
        // afresh.
        main.onBackPressed();
        AppDriver.idle(50);
        capture = openCameraFromFileManager();
        view = capture.getView();
        assertTrue(((CheckBox) view.findViewById(R.id.cameraGridViewEnabler)).isChecked());
        assertFalse(((CheckBox) view.findViewById(R.id.autoDetectBoundsCheckBox)).isChecked());
        // The stored mode is the camera's once it shoots.
        takePicture(capture);
        // openCameraFromFileManager set auto on the new camera, and the stored mode 2 (off)
        // replaces it once a picture is taken.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void moreThanFourPagesAskBeforeTheyAreDiscarded() throws Exception {
        main = startLicensed();
        CameraPreviewFragment capture = openCameraFromFileManager();
        // Five pages is one more than four.
        for (int i = 0; i < 5; i++) {
            takePicture(capture);
        }

        main.onBackPressed();
        AppDriver.idle(50);
        // Back with five pages asks for confirmation instead of leaving.
        assertNotNull("capture screen stays", AppDriver.find(main, CameraPreviewFragment.class));
        confirm("ConfirmDialog");
        AppDriver.idle(100);

        assertNull(AppDriver.find(main, CameraPreviewFragment.class));
        assertNotNull(AppDriver.find(main, FmFragment.class));
        // Confirming discards the pages, so no document row is written.
        assertEquals(0, documentCount());
    }

    /**
     * The app started as the user starts it; the licence stand-in refuses at start, and the camera
     * buttons need a licence, so it is given afterwards.
     */
    private MainActivity startLicensed() {
        controller = DocumentScreens.startApp();
        ReviewController.setActive(true);
        return controller.get();
    }

    private CameraPreviewFragment openCameraFromFileManager() {
        // The licence is asked again as screens start, and refused; the camera needs it.
        ReviewController.setActive(true);
        FmFragment fm = AppDriver.find(main, FmFragment.class);
        assertNotNull("file manager", fm);
        fm.getView().findViewById(R.id.fab_camera).performClick();
        AppDriver.idle(50);
        CameraPreviewFragment capture = AppDriver.find(main, CameraPreviewFragment.class);
        assertNotNull("capture screen", capture);
        // The camera can flash; the switcher sets its mode on it.
        camera = JpegShadowCamera.showSurface(previewOf(capture), 480, 640);
        Camera.Parameters parameters = camera.getParameters();
        // Starting from auto means the stored mode can only appear on the camera if the screen
        // applies it, which the flash test checks after a shot.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        camera.setParameters(parameters);
        return capture;
    }

    private static Camera1Preview previewOf(CameraPreviewFragment capture) {
        // The CameraPreview holds a Camera1Preview as its first child; the cast fails if another
        // kind of preview is there.
        return (Camera1Preview) ((CameraPreview) capture.getView().findViewById(R.id.cameraView)).getChildAt(0);
    }

    /** A tap on the shutter button: the camera focuses, then shoots. */
    private void takePicture(CameraPreviewFragment capture) throws InterruptedException {
        TextView counter = capture.getView().findViewById(R.id.capturedPagesCounter);
        // The counter's text before the shot lets the wait below recognise the new page.
        String before = counter.getText().toString();
        // This idle runs the pending post that re-enables clicks after ButterKnife's debouncing,
        // so the shutter tap is not swallowed.
        AppDriver.idle(100);
        capture.getView().findViewById(R.id.captureFab).performClick();
        // The shutter first asks for autofocus, and the picture is taken only after this callback
        // reports success.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // This covers the usual save time; the await after it allows for longer.
        AppDriver.idle(1500);
        AppDriver.await(() -> !counter.getText().toString().equals(before)
                && capture.getView().findViewById(R.id.capturesContainer).getVisibility() == View.VISIBLE);
    }

    private PreviewFragment openReview(CameraPreviewFragment capture) throws InterruptedException {
        // Tapping the strip of captured pages opens the review screen.
        capture.getView().findViewById(R.id.capturesContainer).performClick();
        AppDriver.idle(50);
        PreviewFragment review = AppDriver.find(main, PreviewFragment.class);
        assertNotNull("review screen", review);
        // The pages are processed and shown before they are saved.
        AppDriver.await(() -> review.getView() != null && pagerOf(review).getAdapter() != null);
        return review;
    }

    private static ViewPager pagerOf(PreviewFragment review) {
        return review.getView().findViewById(R.id.pager);
    }

    private void confirm(String tag) {
        // Dialogs are found by their fragment tag in main's manager, and the positive button
        // accepts.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private long awaitDocument(String title) throws InterruptedException {
        long[] id = new long[1];
        AppDriver.await(() -> {
            try (Cursor cursor = App.get().getContentResolver().query(FileContract.FILE_URI, new String[]{"_id"},
                    "title=?", new String[]{title}, null)) {
                if (cursor.moveToFirst()) {
                    id[0] = cursor.getLong(0);
                    // A row found before any of its pages is stored does not end the wait.
                    return pages(id[0]).size() > 0;
                }
                return false;
            }
        });
        return id[0];
    }

    private static List<String[]> pages(long documentId) {
        List<String[]> pages = new ArrayList<>();
        try (Cursor cursor = App.get().getContentResolver().query(PageContract.pageUri, new String[]{"original", "processed"},
                "document_id=?", new String[]{String.valueOf(documentId)}, "position")) {
            while (cursor.moveToNext()) {
                assertTrue(new File(cursor.getString(0)).exists());
                assertTrue(new File(cursor.getString(1)).exists());
                pages.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        return pages;
    }

    private static int documentCount() {
        // Only non-folder rows are counted, which are the documents.
        try (Cursor cursor = App.get().getContentResolver().query(FileContract.FILE_URI, null, "is_folder=0", null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * What the camera sees, as its sensor delivers it (landscape, 800x600): a light sheet of paper
     * on a dark desk.
     */
    private static byte[] pageJpeg() {
        // 600 rows by 800 columns with three channels, filled dark in OpenCV's BGR order.
        Mat picture = new Mat(600, 800, CvType.CV_8UC3, new Scalar(40, 45, 50));
        // The corners span x 160 to 660 and y 100 to 500, a slightly skewed, near-white
        // quadrilateral.
        Imgproc.fillConvexPoly(picture, new MatOfPoint(new Point(180, 120), new Point(640, 100),
                new Point(660, 500), new Point(160, 480)), new Scalar(235, 235, 230));
        // The dark text sits inside the sheet near its centre.
        Imgproc.putText(picture, "TOTAL 42", new Point(300, 300), Imgproc.FONT_HERSHEY_SIMPLEX, 1.5,
                new Scalar(20, 20, 20), 3);
        MatOfByte jpeg = new MatOfByte();
        // The picture is encoded as JPEG, the form a camera's picture callback delivers.
        Imgcodecs.imencode(".jpg", picture, jpeg);
        return jpeg.toArray();
    }
}
