/*
 * Checks the four colour modes, 0 to 3, on one drawn page image. process draws a light 200x240
 * page with dark and red text and writes it as a PNG in a temporary folder. It then loads the file
 * back through PreprocessBatchTask.loadPageMat and applies the mode in place with
 * OpenCVHelper.applyImageProc. values flattens the result to unsigned bytes so the tests can check
 * its pixels. The @Before check needs OpenCV's native library loaded before any Mat is built.
 */
package unnamed;

import android.app.Application;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.utils.OpenCVHelper;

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
import static org.junit.Assert.assertTrue;

/** Each colour mode, as PreviewFragment's icons name them, on a page image written here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreprocessBatchTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Colour mode applied to a light page (200x240, BGR on disk) with dark and red text. */
    private Mat process(int colorMode) throws Exception {
        // Mat takes rows before columns, so the page is 240 high and 200 wide; the scalar is in
        // BGR order.
        Mat image = new Mat(240, 200, CvType.CV_8UC3, new Scalar(200, 205, 210));
        Imgproc.putText(image, "Text", new Point(20, 60), Imgproc.FONT_HERSHEY_SIMPLEX, 1.2, new Scalar(40, 40, 40), 3);
        // Scalar(30, 30, 200) is red in BGR order; colourKeepsTheColours looks for it after
        // processing.
        Imgproc.putText(image, "Red", new Point(20, 160), Imgproc.FONT_HERSHEY_SIMPLEX, 1.2, new Scalar(30, 30, 200), 3);
        File file = new File(folder.getRoot(), "page.png");
        // The page goes through a file on disk so that it is read by the same loading path as a
        // real page.
        Imgcodecs.imwrite(file.getPath(), image);

        Page page = new Page();
        page.original = file.getPath();
        page.imageParams.setColorMode(colorMode);
        Mat mat = PreprocessBatchTask.loadPageMat(page);
        // Source and destination are the same Mat, so the processed image replaces the loaded one
        // and its channel count may change.
        OpenCVHelper.applyImageProc(mat, mat, page.imageParams);
        return mat;
    }

    private static int[] values(Mat mat) {
        // The buffer is sized for every channel of every pixel, and one get from (0, 0) fills it
        // row by row.
        byte[] data = new byte[(int) mat.total() * mat.channels()];
        mat.get(0, 0, data);
        int[] values = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            // Java bytes are signed, so masking with 0xFF turns -1 into 255.
            values[i] = data[i] & 0xFF;
        }
        return values;
    }

    @Before
    public void loadOpenCv() {
        assertTrue(OpenCvUtils.isInitialized());
    }

    @Test
    public void greyGivesOneChannel() throws Exception {
        Mat mat = process(0);
        assertEquals(1, mat.channels());
        assertEquals(200, mat.cols());
        assertEquals(240, mat.rows());
    }

    @Test
    public void blackAndWhiteGivesTwoLevels() throws Exception {
        Mat mat = process(1);
        assertEquals(1, mat.channels());
        boolean black = false, white = false;
        for (int v : values(mat)) {
            // Mode 1 may leave only pure black or pure white pixels, and the checks after the loop
            // need at least one of each.
            assertTrue("level " + v, v == 0 || v == 255);
            black |= v == 0;
            white |= v == 255;
        }
        assertTrue(black && white);
    }

    @Test
    public void colourKeepsTheColours() throws Exception {
        Mat mat = process(2);
        assertEquals(3, mat.channels());
        boolean red = false;
        int[] rgb = values(mat);
        for (int i = 0; i < rgb.length; i += 3) {
            // Channel 0 is read as red, so the loaded image must be in RGB order, not the BGR
            // written to disk; a pixel counts when red beats both other channels by more than 60.
            red |= rgb[i] > rgb[i + 1] + 60 && rgb[i] > rgb[i + 2] + 60;
        }
        assertTrue("red text stays red", red);
        // Row 230, column 190 lies in the bottom-right corner, away from both lines of text, so it
        // samples bare paper.
        double[] paper = mat.get(230, 190);
        assertTrue("paper turns white", paper[0] > 240 && paper[1] > 240 && paper[2] > 240);
    }

    @Test
    public void fixedGreyGivesOneChannel() throws Exception {
        Mat mat = process(3);
        assertEquals(1, mat.channels());
        assertTrue("paper turns white", mat.get(230, 190)[0] > 240);
        int darkest = 255;
        for (int v : values(mat)) {
            darkest = Math.min(darkest, v);
        }
        // The darkest pixel is checked rather than an average, so a thin text stroke is enough to
        // pass.
        assertTrue("text stays dark", darkest < 64);
    }
}
