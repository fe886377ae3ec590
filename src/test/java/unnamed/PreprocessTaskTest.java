/*
 * Runs PreprocessTask end to end on a drawn page: a light rectangle on a dark 300x400 background,
 * written as a PNG. The task finds four corners, corrects the perspective and writes the processed
 * file. The test reads that file back and checks that its byte length equals the size recorded on
 * the page, and checks its dimensions.
 */
package unnamed;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** PreprocessTask writes a page's processed image: corners found, perspective corrected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PreprocessTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void loadOpenCv() {
        assertTrue(OpenCvUtils.isInitialized());
    }

    @Test
    public void writesTheProcessedFileOfAPage() throws Exception {
        Mat image = new Mat(400, 300, CvType.CV_8UC3, new Scalar(30, 30, 30));
        // The light quad spans x 60..250 and y 50..350, so the page itself is 190 wide and 300
        // high.
        Imgproc.fillConvexPoly(image, new MatOfPoint(new Point(60, 50), new Point(250, 50),
                new Point(250, 350), new Point(60, 350)), new Scalar(225, 225, 225));
        File original = new File(folder.getRoot(), "original.png");
        Imgcodecs.imwrite(original.getPath(), image);
        Page page = new Page();
        page.original = original.getPath();

        // The task is called directly, so its work finishes on the test thread before the checks.
        Page result = new PreprocessTask(page, true).loadDataFromNetwork();

        assertEquals(4, result.drawPoints.size());
        assertNotNull(result.processed);
        File processed = new File(result.processed);
        assertTrue(processed.length() > 0);
        // result.size must hold the written file's length in bytes.
        assertEquals(processed.length(), result.size);
        Mat written = Imgcodecs.imread(result.processed);
        // Only the light page (190x300) is left, its proportions kept: format ORIGINAL makes the
        // long side as long as the page's shorter one.
        assertEquals(190, written.rows(), 6);
        // A delta of 6 allows for corners found a few pixels off: 190 * 190 / 300 is about 120.
        assertEquals(120, written.cols(), 6);
    }
}
