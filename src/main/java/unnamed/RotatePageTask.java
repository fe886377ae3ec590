/*
 * Rotates a page's original image 90 degrees clockwise, saves it to a new JPEG path that becomes
 * page.original, and moves the page's corner points with it. The task takes at least about 300 ms
 * and returns the page with the rotated width and height. The old file is deleted only for pages
 * whose pageId is -1.
 */
package unnamed;

import android.graphics.Matrix;

import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.imgcodecs.Imgcodecs;

public class RotatePageTask extends DataTask {
    public static final String TAG = RotatePageTask.class.getSimpleName();
    private final Page page;

    public RotatePageTask(Page page) {
        super(RotateResult.class);
        this.page = page;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        long startTime = System.currentTimeMillis();
        Mat mat = Imgcodecs.imread(page.original);
        boolean hasDrawPoints = !page.drawPoints.isEmpty();
        if (hasDrawPoints) {
            // Rotate the corner points by 90 degrees together with the image.
            Matrix matrix = new Matrix();
            // Room for four corner points as x,y pairs, the flat layout that mapPoints expects.
            float[] pts = new float[8];
            for (int i = 0; i < page.drawPoints.size(); i++) {
                MatData.DrawPoint drawPoint = page.drawPoints.get(i);
                pts[i * 2] = (float) drawPoint.x;
                pts[(i * 2) + 1] = (float) drawPoint.y;
            }
            // Rotating 90 degrees about the origin maps (x, y) to (-y, x), and translating by
            // mat.rows() then gives (n - y, x). With n = 100, (10, 20) becomes (80, 10).
            matrix.postRotate(90.0f, 0.0f, 0.0f);
            matrix.postTranslate((float) mat.rows(), 0.0f);
            matrix.mapPoints(pts);
            for (int i = 0; i < page.drawPoints.size(); i++) {
                MatData.DrawPoint drawPoint = page.drawPoints.get(i);
                drawPoint.x = (double) pts[i * 2];
                drawPoint.y = (double) pts[(i * 2) + 1];
            }
            // The rotation changes which corner is which, so the points are sorted again into the
            // fixed corner order.
            sortCorners(page.drawPoints);
        }
        // Transposing and then flipping horizontally rotates the pixels 90 degrees clockwise,
        // matching the point mapping above. That mapping used the pre-rotation row count, which is
        // the new width.
        Core.flip(mat.t(), mat, 1);
        String oldFilePath = page.original;
        String newFilePath = FileUtils.newImagePath(App.get());
        // Written at JPEG quality 100 to a fresh path, so the old file stays intact until the page
        // points at the new one.
        Imgcodecs.imwrite(newFilePath, mat, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, 100));
        page.original = newFilePath;
        // Only pages with pageId -1 have their previous file deleted. For other pages the old file
        // stays on disk.
        if (page.pageId == -1) {
            new File(oldFilePath).delete();
        }
        long endTime = System.currentTimeMillis();
        long timeDiff = endTime - startTime;
        // Pads the run to 300 ms. A rotation done in 120 ms sleeps for another 180 ms.
        if (timeDiff < 300) {
            Thread.sleep(300 - timeDiff);
        }
        // cols and rows are read after rotation, so width and height are swapped compared with the
        // input image.
        return new RotateResult(page, mat.cols(), mat.rows());
    }

    // Orders the corners as top-left, top-right, bottom-right, bottom-left.
    private static void sortCorners(ArrayList<MatData.DrawPoint> points) {
        Collections.sort(points, DrawPointYComparator.getInstance());
        // Indexes 0 to 3 require at least four points. After the y sort, the two upper points are
        // swapped if needed so the left one comes first. The two lower points are swapped so the
        // right one comes first.
        if (points.get(0).x > points.get(1).x) {
            MatData.DrawPoint swap = points.get(0);
            points.set(0, points.get(1));
            points.set(1, swap);
        }
        if (points.get(2).x < points.get(3).x) {
            MatData.DrawPoint swap2 = points.get(2);
            points.set(2, points.get(3));
            points.set(3, swap2);
        }
    }

    public static class RotateResult {
        public final int height;
        public final Page page;
        public final int width;

        public RotateResult(Page page, int width, int height) {
            this.page = page;
            this.width = width;
            this.height = height;
        }
    }
}
