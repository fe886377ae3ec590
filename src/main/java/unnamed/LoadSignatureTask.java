/*
 * Loads a page image as a full-size matrix and a size-limited display bitmap, then pairs them with
 * a signature bitmap in a SignatureResult. The signature is either the stored image from
 * SignatureStorage or a typed rendering from it, chosen by the constructor flag.
 */
package unnamed;

import android.graphics.Bitmap;

import com.belrelix.common.core.utils.OpenCVHelper;
import com.belrelix.common.impl.application.App;

import java.io.FileNotFoundException;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class LoadSignatureTask extends DataTask {
    private String path;
    /**
     * True selects the stored signature image, which must exist. False renders the typed signature
     * instead.
     */
    private boolean useSignature;

    public static class SignatureResult {
        public final Bitmap bitmap;
        public final Mat mat;
        public final Bitmap signatureBitmap;

        public SignatureResult(Bitmap bitmap2, Mat mat2, Bitmap signatureBitmap2) {
            bitmap = bitmap2;
            mat = mat2;
            signatureBitmap = signatureBitmap2;
        }
    }

    protected LoadSignatureTask(String path, boolean useSignature) {
        super(null);
        this.path = path;
        this.useSignature = useSignature;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        Bitmap signature;
        Mat matrix = Imgcodecs.imread(path, Imgcodecs.IMREAD_UNCHANGED);
        // imread gives BGR, so three-channel images are converted to RGB before conversion to the
        // bitmap.
        if (matrix.channels() == 3) {
            Imgproc.cvtColor(matrix, matrix, Imgproc.COLOR_BGR2RGB);
        }
        // Only the bitmap uses the limited copy. The result's mat stays at full size.
        Mat limitedImage = OpenCVHelper.limitSize(matrix);
        Bitmap loadedBitmap = Bitmap.createBitmap(limitedImage.cols(), limitedImage.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(limitedImage, loadedBitmap);
        // A missing stored signature fails the whole task with FileNotFoundException instead of
        // returning a result without one. The typed branch has no such check.
        if (useSignature) {
            signature = SignatureStorage.loadSignature(App.get());
            if (signature == null) {
                throw new FileNotFoundException("Cannot load signature image!");
            }
        } else {
            signature = SignatureStorage.renderTypedSignature();
        }
        return new SignatureResult(loadedBitmap, matrix, signature);
    }
}
