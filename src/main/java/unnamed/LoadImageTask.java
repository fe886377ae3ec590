/*
 * Loads an image file into an OpenCV matrix, renders a display bitmap from a size-limited copy,
 * and detects corner points on the full-size matrix. All three go into a LoadResult. The result
 * also carries two empty work matrices and a filter that starts at ORIGINAL.
 */
package unnamed;

import android.graphics.Bitmap;

import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.ArrayList;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class LoadImageTask extends DataTask {
    /**
     * Holds the display bitmap, the full-size matrix and a private copy of the detected corner
     * points.
     */
    public static class LoadResult {
        public final Bitmap bitmap;
        public final Mat mat;
        public final Mat workMat = new Mat();
        public final Mat spareMat = new Mat();
        public final ArrayList<MatData.DrawPoint> drawPoints = new ArrayList<>();
        public Page.PageFormat filter = Page.PageFormat.ORIGINAL;

        public LoadResult(Bitmap bitmap, Mat mat, ArrayList<MatData.DrawPoint> drawPoints) {
            this.bitmap = bitmap;
            this.mat = mat;
            setDrawPoints(drawPoints);
        }

        /**
         * Copies the points into the result's own list instead of keeping the caller's list, and
         * treats null as no points, which leaves drawPoints empty.
         */
        private void setDrawPoints(ArrayList<MatData.DrawPoint> points) {
            drawPoints.clear();
            if (points != null) {
                drawPoints.addAll(points);
            }
        }
    }

    protected LoadImageTask(String imagePath) {
        super(null);
        this.imagePath = imagePath;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        Mat matrix = Imgcodecs.imread(imagePath, Imgcodecs.IMREAD_UNCHANGED);
        // imread returns BGR channel order, so three-channel images are swapped to RGB before they
        // reach the Android bitmap. One- and four-channel images keep their layout.
        if (matrix.channels() == 3) {
            Imgproc.cvtColor(matrix, matrix, Imgproc.COLOR_BGR2RGB);
        }
        // Only the bitmap is made from the limited copy. Corner detection and the stored mat use
        // the full-resolution matrix.
        Mat limitedImage = OpenCVHelper.limitSize(matrix);
        Bitmap loadedBitmap = Bitmap.createBitmap(limitedImage.cols(), limitedImage.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(limitedImage, loadedBitmap);
        return new LoadResult(loadedBitmap, matrix, OpenCVHelper.createMatData(matrix).drawPoints);
    }

    private String imagePath;
}
