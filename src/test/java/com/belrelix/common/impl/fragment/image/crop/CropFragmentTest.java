/*
 * The crop screen's toggle, format spinner and rotate button change one captured page, and done
 * writes the changes back to it. openCrop opens the screen from the preview fragment and waits
 * until its pager has an adapter and the toggle is enabled; clicks before that would act on a page
 * whose borders are not loaded yet. The first test turns the crop off and picks A4. The second
 * rotates the page. The third presses done without changes and expects the page to be left as it
 * was. Every check reads the Page object or the files and preferences it points to.
 */
package com.belrelix.common.impl.fragment.image.crop;

import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.OpenCvUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the preview of captured pages, the crop screen changes a page's borders, format and
 * orientation; done stores them on the page and makes its processed image again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private Page page;

    @Before
    public void setUp() throws Exception {
        assertTrue(OpenCvUtils.isInitialized());
        activity = PreviewScreens.startApp();
        page = PreviewScreens.capturedPage(folder.getRoot(), "scan");
        PreviewScreens.openPreview(activity, new ArrayList<>(Collections.singletonList(page)));
    }

    /**
     * Each test calls this before touching any crop control, and only returns once the screen is
     * ready for them.
     */
    private CropFragment openCrop() throws InterruptedException {
        PreviewScreens.click(activity.getSupportFragmentManager().findFragmentById(R.id.main_fram), R.id.crop);
        CropFragment crop = PreviewScreens.awaitShown(activity, CropFragment.class);
        // The page's borders are known once the pages are shown and the crop toggle has
        // something to switch to.
        ImageButton toggle = crop.getView().findViewById(R.id.crop_toggle);
        ViewPager pager = crop.getView().findViewById(R.id.pager);
        // The adapter and the enabled toggle both arrive after the screen is shown, so the test
        // runs the looper until both are present.
        PreviewScreens.await(() -> pager.getAdapter() != null && toggle.isEnabled());
        return crop;
    }

    @After
    public void close() {
        PreviewScreens.close();
    }

    @Test
    public void cropOffAndAnotherFormatRemakeThePage() throws Exception {
        // The captured page comes with four detected corners, so the toggle has borders to switch
        // away from.
        assertEquals(4, page.drawPoints.size());
        String processedBefore = page.processed;
        CropFragment crop = openCrop();

        // After this click the page's borders are off. The assertion after done checks that
        // drawPoints is empty.
        PreviewScreens.click(crop, R.id.crop_toggle);
        // The index is the enum ordinal, so this relies on the spinner's entries being listed in
        // PageFormat order.
        crop.pageFormatSpinner.setSelection(Page.PageFormat.A4.ordinal());
        // The selection reaches the page through the spinner's listener, which needs the looper to
        // run.
        PreviewScreens.await(() -> page.format == Page.PageFormat.A4);
        PreviewScreens.click(crop, R.id.crop_done);
        PreviewScreens.awaitClosed(activity, crop);

        assertTrue(page.drawPoints.isEmpty());
        // The format is stored as its ordinal, the same number used for the spinner position.
        assertEquals(Page.PageFormat.A4.ordinal(), App.getDefaultPreferences().getInt("lastPageFormat", -1));
        assertNotEquals(processedBefore, page.processed);
        // Without borders the whole photo is kept.
        Mat processed = Imgcodecs.imread(page.processed);
        // The captured photo is 300 wide and 400 tall. With no borders, the processed image keeps
        // exactly those 400 rows and 300 columns.
        assertEquals(400, processed.rows());
        assertEquals(300, processed.cols());
    }

    @Test
    public void rotateTurnsTheOriginalAndItsBorders() throws Exception {
        String originalBefore = page.original;
        CropFragment crop = openCrop();

        // Rotate writes a new original and clears processed. The wait also needs the progress view
        // hidden, so done is only clicked once the page has loaded again.
        PreviewScreens.click(crop, R.id.crop_rotate);
        // The page shows again from the turned original, its processed image to be made anew.
        PreviewScreens.await(() -> !originalBefore.equals(page.original) && page.processed == null
                && crop.getView().findViewById(R.id.progressView).getVisibility() != android.view.View.VISIBLE);
        PreviewScreens.click(crop, R.id.crop_done);
        PreviewScreens.awaitClosed(activity, crop);

        Mat original = Imgcodecs.imread(page.original);
        // Rows and columns swap from 400x300 to 300x400, which is a quarter turn.
        assertEquals(300, original.rows());
        assertEquals(400, original.cols());
        // A captured page's old original is deleted.
        assertTrue(!new File(originalBefore).exists());
        // The sheet (190x300 upright) lies on its side now: its borders span 300 across.
        double minX = Double.MAX_VALUE, maxX = 0;
        // maxX starts at 0, which is enough because border x values are not negative.
        for (org.opencv.core.Point p : page.drawPoints) {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
        }
        // The tolerance of 10 pixels allows for borders that were detected, not drawn exactly.
        assertEquals(300, maxX - minX, 10);
        Mat processed = Imgcodecs.imread(page.processed);
        // The remade image lies on its side as well, so it is wider than it is tall.
        assertTrue(processed.cols() > processed.rows());
    }

    @Test
    public void doneWithoutChangesKeepsTheProcessedImage() throws Exception {
        String processedBefore = page.processed;
        CropFragment crop = openCrop();

        PreviewScreens.click(crop, R.id.crop_done);
        PreviewScreens.awaitClosed(activity, crop);

        // Unchanged settings leave the same processed path and the same four corners.
        assertEquals(processedBefore, page.processed);
        assertEquals(4, page.drawPoints.size());
    }
}
