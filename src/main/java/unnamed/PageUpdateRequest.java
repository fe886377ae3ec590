package unnamed;

import android.content.ContentValues;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

import java.io.File;

import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Stores a page image that signatures were drawn on: the RGBA Mat becomes a new processed JPEG,
 * and a page that has a row (pageId other than -1) gets its processed and no_sign_processed
 * paths, signatures and size updated there.
 */
public class PageUpdateRequest {
    private final Page page;
    private final Mat mat;

    public PageUpdateRequest(Page page, Mat mat) {
        this.page = page;
        this.mat = mat;
    }

    public void updatePage() throws Exception {
        String dir = FileUtils.getProcessedDirectory(App.get()) + File.separator;
        long name = System.currentTimeMillis();
        // A new file each time, so views that cached the old path load the signed image.
        while (new File(dir + name + ".jpg").exists()) {
            name++;
        }
        String path = dir + name + ".jpg";
        Mat bgr = new Mat();
        Imgproc.cvtColor(mat, bgr, mat.channels() == 4 ? Imgproc.COLOR_RGBA2BGR : Imgproc.COLOR_RGB2BGR);
        Imgcodecs.imwrite(path, bgr, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, ImageQualitySettings.getJpegQuality()));
        bgr.release();
        page.processed = path;
        page.size = new File(path).length();
        if (page.pageId != -1) {
            ContentValues values = new ContentValues();
            values.put("processed", page.processed);
            values.put("no_sign_processed", page.noSignProcessed);
            values.put("signatures", Page.Signature.toJson(page.signatures));
            values.put("size", page.size);
            App.get().getContentResolver().update(PageContract.pageUri, values, "_id=?",
                    new String[] {String.valueOf(page.pageId)});
        }
    }
}
