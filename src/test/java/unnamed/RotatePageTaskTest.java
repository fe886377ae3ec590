/*
 * Checks that RotatePageTask turns a page's original image a quarter turn clockwise and moves its
 * four corner points with it. A 120x80 image with a white block at the top left is written to a
 * temporary folder. The task points page.original at a new rotated file, deletes the old one, and
 * returns the new width and height. The corner points must come back in the new coordinates, still
 * ordered top-left, top-right, bottom-right, bottom-left.
 */
package unnamed;

import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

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
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Rotating a page turns its original, and its corners, a quarter turn clockwise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class RotatePageTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void loadOpenCv() {
        assertTrue(OpenCvUtils.isInitialized());
    }

    @Test
    public void turnsTheOriginalBy90Degrees() throws Exception {
        // 120 wide, 80 high, with a white block in the top-left corner.
        Mat image = new Mat(80, 120, CvType.CV_8UC3, new Scalar(0, 0, 0));
        // Thickness -1 fills the rectangle, so the block covers x 0..29 and y 0..19.
        Imgproc.rectangle(image, new Point(0, 0), new Point(29, 19), new Scalar(255, 255, 255), -1);
        File original = new File(folder.getRoot(), "original.jpg");
        Imgcodecs.imwrite(original.getPath(), image);

        Page page = new Page();
        page.original = original.getPath();
        page.drawPoints.add(new MatData.DrawPoint(10, 10));
        page.drawPoints.add(new MatData.DrawPoint(110, 10));
        page.drawPoints.add(new MatData.DrawPoint(110, 70));
        page.drawPoints.add(new MatData.DrawPoint(10, 70));

        // The task is called directly, so the rotation runs on the test thread.
        RotatePageTask.RotateResult result = (RotatePageTask.RotateResult) new RotatePageTask(page).loadDataFromNetwork();

        assertEquals(80, result.width);
        assertEquals(120, result.height);
        // The page now points at a new file rather than having its old path overwritten.
        assertNotEquals(original.getPath(), page.original);
        assertFalse("an unsaved page's old original is deleted", original.exists());
        Mat rotated = Imgcodecs.imread(page.original);
        assertEquals(80, rotated.cols());
        assertEquals(120, rotated.rows());
        // Clockwise: the top-left block is now in the top-right corner.
        assertTrue(rotated.get(5, 75)[0] > 200);
        assertTrue(rotated.get(5, 5)[0] < 50);
        // Corners follow the image and stay ordered tl, tr, br, bl.
        assertEquals(10, page.drawPoints.get(0).x, 0.01);
        assertEquals(10, page.drawPoints.get(0).y, 0.01);
        assertEquals(70, page.drawPoints.get(1).x, 0.01);
        assertEquals(10, page.drawPoints.get(1).y, 0.01);
        assertEquals(70, page.drawPoints.get(2).x, 0.01);
        assertEquals(110, page.drawPoints.get(2).y, 0.01);
    }
}
