/*
 * Reads an image file and returns only its pixel width, its pixel height and its detected corner
 * points, without building a bitmap or keeping the matrix.
 */
package unnamed;

import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.ArrayList;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class LoadMatInfoTask extends DataTask<LoadMatInfoTask.ImageInfo> {
    public static class ImageInfo {
        public final int width;
        public final int height;
        public final ArrayList<MatData.DrawPoint> drawPoints;

        public ImageInfo(int width2, int height2, ArrayList<MatData.DrawPoint> drawPoints2) {
            width = width2;
            height = height2;
            drawPoints = drawPoints2;
        }
    }

    public LoadMatInfoTask(String path2) {
        super(ImageInfo.class);
        path = path2;
    }

    @Override
    public ImageInfo loadDataFromNetwork() throws Exception {
        Mat matrix = Imgcodecs.imread(path, Imgcodecs.IMREAD_UNCHANGED);
        // Swaps BGR to RGB for three-channel images so that detection sees the same channel order
        // as in the other loaders.
        if (matrix.channels() == 3) {
            Imgproc.cvtColor(matrix, matrix, Imgproc.COLOR_BGR2RGB);
        }
        MatData info = OpenCVHelper.createMatData(matrix);
        // Width is the column count and height is the row count of the full-resolution matrix. The
        // drawPoints list from createMatData is passed along with no copy and no null check.
        return new ImageInfo(matrix.cols(), matrix.rows(), info.drawPoints);
    }

    private final String path;
}
