/*
 * Loads a page's perspective-corrected, colour-converted matrix, caps its size, and processes it
 * into a second matrix of the same size. It then applies the page's rotation to the pair and
 * returns it. ContourDetectTask looks up a MatPair using this class's TAG.
 */
package unnamed;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.utils.OpenCVHelper;

import org.opencv.core.Mat;

public class WarpPageTask extends BasePageMatTask {
    public static final String TAG = WarpPageTask.class.getSimpleName();

    public WarpPageTask(Page page) {
        super(page);
    }

    @Override
    public MatPair loadDataFromNetwork() throws Exception {
        Mat loadedMat = OpenCVHelper.limitSize(PreprocessBatchTask.loadPageMat(page));
        // The second matrix is preallocated with the same rows, columns and type to receive the
        // processed output.
        Mat spareMat = new Mat(loadedMat.rows(), loadedMat.cols(), loadedMat.type());
        MatPair matHolder = new MatPair(loadedMat, spareMat);
        OpenCVHelper.applyImageProc(loadedMat, spareMat, page.imageParams);
        OpenCVHelper.applyRotation(matHolder, page.imageParams.getRotation());
        return matHolder;
    }
}
