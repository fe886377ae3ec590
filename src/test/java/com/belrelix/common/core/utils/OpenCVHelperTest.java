/*
 * Checks the border detection and perspective correction on images drawn in code. A light convex
 * quadrilateral on a dark background must give back four corners, in the drawing order, within six
 * pixels. A uniform image must give no corners. Fixed corners spanning 200 by 300 pixels must give
 * output sizes that follow each page format's aspect ratio. The tests run on a plain Application
 * rather than the app's own.
 */
package com.belrelix.common.core.utils;

import android.app.Application;

import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.pojo.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.OpenCvUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Border detection and perspective correction on images drawn here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenCVHelperTest {

    /**
     * Corners listed top-left, top-right, bottom-right, bottom-left, the order the detected points
     * are compared in.
     */
    private static final Point[] QUAD = {
            new Point(60, 50), new Point(250, 70), new Point(240, 350), new Point(50, 330)};

    /** A light quadrilateral (tl, tr, br, bl) on a dark 300x400 RGB background. */
    private static Mat quadImage() {
        // The Mat takes rows first, so this is 400 high and 300 wide, filled with a dark grey of
        // 30.
        Mat mat = new Mat(400, 300, CvType.CV_8UC3, new Scalar(30, 30, 30));
        Imgproc.fillConvexPoly(mat, new MatOfPoint(QUAD), new Scalar(225, 225, 225));
        return mat;
    }

    @Before
    public void loadOpenCv() {
        // Native OpenCV must be loaded before any Mat is built.
        assertTrue(OpenCvUtils.isInitialized());
    }

    @Test
    public void detectsTheFourCornersOfALightQuadrilateral() {
        MatData data = OpenCVHelper.createMatData(quadImage());

        assertNotNull(data.drawPoints);
        assertEquals(4, data.drawPoints.size());
        for (int i = 0; i < 4; i++) {
            // Each detected corner must lie within 6 pixels of the drawn one with the same index.
            assertEquals("x of corner " + i, QUAD[i].x, data.drawPoints.get(i).x, 6);
            assertEquals("y of corner " + i, QUAD[i].y, data.drawPoints.get(i).y, 6);
        }
    }

    @Test
    public void findsNoCornersOnAPlainImage() {
        MatData data = OpenCVHelper.createMatData(new Mat(400, 300, CvType.CV_8UC3, new Scalar(30, 30, 30)));

        // No quadrilateral is reported as a null list, not an empty one.
        assertEquals(null, data.drawPoints);
    }

    @Test
    public void correctPerspectiveGivesThePageFormatsSize() throws Exception {
        // The corners are given as bottom-right, top-left, bottom-left and top-right, spanning x
        // 20..220 and y 30..330.
        List<MatData.DrawPoint> corners = new ArrayList<>(Arrays.asList(
                new MatData.DrawPoint(220, 330), new MatData.DrawPoint(20, 30),
                new MatData.DrawPoint(20, 330), new MatData.DrawPoint(220, 30)));

        // Measured 200 wide and 300 high: the long side becomes 200 and A4 sets the width.
        Mat a4 = OpenCVHelper.correctPerspective(quadImage(), corners, Page.PageFormat.A4);
        assertEquals(200, a4.rows());
        // A4 gives 200 × 8.27 / 11.69 ≈ 141.5, cut to 141 columns.
        assertEquals((int) (200 * 8.27f / 11.69f), a4.cols());

        // A5 is portrait like A4.
        Mat a5 = OpenCVHelper.correctPerspective(quadImage(), corners, Page.PageFormat.A5);
        assertEquals(200, a5.rows());
        // 200 × 5.83 / 8.27 ≈ 140.99, which the int cast truncates to 140.
        assertEquals((int) (200 * 5.83f / 8.27f), a5.cols());

        Mat card = OpenCVHelper.correctPerspective(quadImage(), corners, Page.PageFormat.BUSINESS_CARD);
        assertEquals(200, card.rows());
        // A business card is landscape, so its width exceeds its height: 200 × 3.75 / 2.25 ≈ 333.
        assertEquals((int) (200 * 3.75f / 2.25f), card.cols());

        Mat original = OpenCVHelper.correctPerspective(quadImage(), corners, Page.PageFormat.ORIGINAL);
        assertEquals(200, original.rows());
        // ORIGINAL keeps the measured 200:300 ratio, so 200 × 200 / 300 ≈ 133.3 gives 133.
        assertEquals(133, original.cols());
    }
}
