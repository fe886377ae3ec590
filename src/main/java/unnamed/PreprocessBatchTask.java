/*
 * Turns captured page images into processed JPEG files on disk, either in bulk across a thread
 * pool or one page at a time. loadPageMat builds the page matrix, which can first decode and trim
 * new capture bytes, and then applies perspective correction and colour mode. PageProcessTask
 * takes that matrix, runs further processing, writes the JPEG, records its path and size on the
 * Page and draws any signatures. Work on a page is guarded by a lock taken with its original path
 * as key and by checking whether page.processed is empty, so pages that already have output are
 * skipped.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.utils.OpenCVHelper;
import com.belrelix.common.impl.application.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.Rect;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class PreprocessBatchTask extends DataTask {
    public static final String TAG = PreprocessBatchTask.class.getSimpleName();
    private final Page.PageList pages;
    /**
     * Passed to each PageProcessTask. When true, corner points are detected again instead of being
     * reused.
     */
    private final boolean forceRecompute;

    public PreprocessBatchTask(Page.PageList pages) {
        this(pages, false);
    }

    public PreprocessBatchTask(Page.PageList pages, boolean forceRecompute) {
        super(Page.PageList.class);
        this.pages = pages;
        this.forceRecompute = forceRecompute;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        return preprocessAll();
    }

    /**
     * Processes every page in the list concurrently and returns the same list, whose Page objects
     * have been updated in place.
     */
    public Page.PageList preprocessAll() throws Exception {
        int memCategory = (int) (Runtime.getRuntime().maxMemory() / 1048576);
        // Thread count is limited by the available heap (in MB)
        int concurrentThreads = memCategory / 4 / (memCategory > 256 ? 21 : 32);
        // With 512 MB of heap: 512 / 4 = 128, and 128 / 21 = 6 threads, capped at four per core.
        // With 64 MB: 64 / 4 = 16, and 16 / 32 = 0, which the max raises to 1.
        ExecutorService taskPool = Executors.newFixedThreadPool(
                Math.max(1, Math.min(Runtime.getRuntime().availableProcessors() * 4, concurrentThreads)));
        List<Callable<Page>> processBatch = new ArrayList<>();
        for (Page page : pages) {
            processBatch.add(new PageProcessTask(page, forceRecompute));
        }
        try {
            // invokeAll blocks until every task has finished. An exception from one page stays in
            // its discarded future, so it neither stops the other pages nor reaches the caller.
            taskPool.invokeAll(processBatch);
        } finally {
            taskPool.shutdown();
        }
        while (!taskPool.isTerminated()) {
        }
        return pages;
    }

    /**
     * Reads page.original from disk and reuses the page's stored corner points.
     */
    public static Mat loadPageMat(Page page) throws FileNotFoundException {
        return loadPageMat(page, null, false);
    }

    /**
     * Returns a new Mat that the caller must release. PageProcessTask releases it in its finally
     * block.
     */
    public static Mat loadPageMat(Page page, CropParams cropParams, boolean forceRecompute) throws FileNotFoundException {
        Mat mat;
        if (cropParams != null) {
            Mat decodedMat = Imgcodecs.imdecode(new MatOfByte(cropParams.data), Imgcodecs.IMREAD_COLOR);
            // Landscape images are turned to portrait
            if ((float) decodedMat.rows() / decodedMat.cols() < 1.0F) {
                mat = new Mat();
                // Transposing and then flipping around the vertical axis rotates the image 90
                // degrees clockwise.
                Core.flip(decodedMat.t(), mat, 1);
            } else {
                mat = decodedMat;
            }
            float heightRatio = (float) mat.rows() / cropParams.targetHeight;
            float widthRatio = (float) mat.cols() / cropParams.targetWidth;
            // Trims the Mat to the targetWidth:targetHeight aspect. For example, widthRatio 2 and
            // heightRatio 1.5 keep 75% of cols(), offset by half the surplus. The other branch keeps
            // the top rows and drops the rest.
            if (widthRatio != heightRatio) {
                Rect cropRect;
                if (widthRatio > heightRatio) {
                    int width = (int) (heightRatio / widthRatio * mat.cols());
                    cropRect = new Rect((mat.cols() - width) / 2, 0, width, mat.rows());
                } else {
                    int height = (int) (widthRatio / heightRatio * mat.rows());
                    cropRect = new Rect(0, 0, mat.cols(), height);
                }
                Log.i(TAG, "Cropping to: " + cropRect);
                mat = new Mat(mat, cropRect);
            }
            // scale is an int, and only the width division is done in float. For example, scale
            // 1000, targetWidth 1000, sourceWidth 2000 and targetHeight 800 give 0.625, keeping
            // the first 62.5% of rows().
            float visibleRatio = cropParams.scale * ((float) cropParams.targetWidth / cropParams.sourceWidth)
                    / cropParams.targetHeight;
            if (visibleRatio < 1.0F) {
                mat = new Mat(mat, new Rect(0, 0, mat.cols(), (int) (visibleRatio * mat.rows())));
            }
            // The trimmed capture overwrites the page's original file while it is still in BGR
            // order, which is what imwrite expects; the RGB swap happens below. A
            // CaptureSavedEvent is posted only after the write.
            Imgcodecs.imwrite(page.original, mat);
            EventBus.getDefault().post(new CaptureSavedEvent());
        } else {
            // Without crop parameters, the page's existing original file is read unchanged.
            mat = Imgcodecs.imread(page.original, Imgcodecs.IMREAD_UNCHANGED);
        }
        if (mat.channels() == 3) {
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGB);
        }
        // When forcing, the page's corner points are replaced with points detected on this matrix.
        // A null detection leaves the old points in place.
        if (forceRecompute) {
            ArrayList<MatData.DrawPoint> detectedPoints = OpenCVHelper.createMatData(mat).drawPoints;
            if (detectedPoints != null) {
                page.drawPoints.clear();
                page.drawPoints.addAll(detectedPoints);
            }
        }
        Mat resultMat = new Mat();
        // With corner points the image is perspective-corrected; without them the whole image is
        // copied. Either way resultMat is a separate Mat, so mat can be released at the end.
        if (!page.drawPoints.isEmpty()) {
            Mat correctedMat = OpenCVHelper.correctPerspective(mat, page.drawPoints, page.format);
            correctedMat.copyTo(resultMat);
            correctedMat.release();
        } else {
            mat.copyTo(resultMat);
        }
        // Modes 0 (grey) and 1 (black and white) convert only when resultMat.channels() > 1. Modes
        // 2 (colour) and 3 (fixed grey) are both cleaned up and differ only in the flag passed.
        // Other modes leave the image as it is.
        switch (page.imageParams.getColorMode()) {
            case 0:
            case 1:
                if (resultMat.channels() > 1) {
                    Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_RGB2GRAY);
                }
                break;
            case 2:
            case 3:
                {
                    Mat convertedMat = new Mat();
                    // The last argument is true only for mode 3, and it is the only difference
                    // from mode 2.
                    OpenCVHelper.applyImageFilter(resultMat, convertedMat, page.imageParams.getColorMode() == 3);
                    convertedMat.copyTo(resultMat);
                    convertedMat.release();
                    break;
                }
            default:
                break;
        }
        mat.release();
        return resultMat;
    }

    /**
     * Holds raw encoded capture bytes plus the sizes loadPageMat uses to rotate, trim and cut them
     * before they are saved as the page's original.
     */
    public static class CropParams {
        public final byte[] data;
        public final int scale;
        public final int sourceWidth;
        public final int targetHeight;
        public final int targetWidth;

        /**
         * The arguments come in the order width, height, page width, scale, which differs from the
         * field declaration order.
         */
        public CropParams(byte[] pageData, int dstWidth, int dstHeight, int pageWidth, int scaleFactor) {
            data = pageData;
            targetWidth = dstWidth;
            targetHeight = dstHeight;
            sourceWidth = pageWidth;
            scale = scaleFactor;
        }
    }

    /**
     * Callable that produces one page's processed JPEG and skips pages that already have one. The
     * batch runs these in a pool; PreprocessTask calls processPage directly on its own thread.
     */
    public static class PageProcessTask implements Callable {
        private final Page page;
        private final CropParams cropParams;
        private final boolean forceRecompute;

        public PageProcessTask(Page page, boolean forceRecompute) {
            this(page, null, forceRecompute);
        }

        public PageProcessTask(Page page, CropParams cropParams, boolean forceRecompute) {
            this.page = page;
            this.cropParams = cropParams;
            this.forceRecompute = forceRecompute;
        }

        @Override
        public Object call() throws Exception {
            return processPage();
        }

        public Page processPage() throws Exception {
            // Checked once without the lock to skip finished pages cheaply, and again after
            // locking, because another thread working on the same original may have finished the
            // page in the meantime.
            if (TextUtils.isEmpty(page.processed)) {
                KeyedLock lock = KeyedLock.getInstance();
                try {
                    // The lock key is page.original, so two Page objects sharing a source image
                    // are processed one after the other.
                    lock.lock(page.original);
                    if (TextUtils.isEmpty(page.processed)) {
                        long start = System.currentTimeMillis();
                        Log.i(PreprocessBatchTask.TAG, "Starting image processing at " + Thread.currentThread().getName() + ", image:" + page.original);
                        Mat loadedMat = PreprocessBatchTask.loadPageMat(page, cropParams, forceRecompute);
                        Bitmap bitmap = null;
                        boolean done = false;
                        try {
                            // The bitmap matches the matrix size. applyImageProc works in place on
                            // loadedMat before saveJpeg copies it into the bitmap.
                            bitmap = Bitmap.createBitmap(loadedMat.cols(), loadedMat.rows(), Bitmap.Config.ARGB_8888);
                            OpenCVHelper.applyImageProc(loadedMat, loadedMat, page.imageParams);
                            // The file name is the current millisecond time in the processed
                            // directory. page.processed is set before writing because saveJpeg
                            // writes to it, and the finally block clears it if any later step
                            // throws.
                            page.processed = FileUtils.getProcessedDirectory(App.get()) + File.separator + System.currentTimeMillis() + ".jpg";
                            saveJpeg(loadedMat, bitmap, page);
                            page.size = new File(page.processed).length();
                            if (!page.signatures.isEmpty()) {
                                // noSignProcessed is reset, then signatures are drawn onto the
                                // bitmap that still holds the processed image.
                                page.noSignProcessed = null;
                                PageSignatureTask signatureTask = new PageSignatureTask(page);
                                signatureTask.ensureImageFile();
                                signatureTask.drawSignatures(bitmap);
                            }
                            done = true;
                        } finally {
                            if (!done) {
                                // Clearing the path on failure means the page counts as
                                // unprocessed and is tried again next time.
                                page.processed = null;
                            }
                            // Native memory is released after the file and signatures are done, or on failure.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            loadedMat.release();
                        }
                        Log.i(PreprocessBatchTask.TAG, "Finish processing by " + String.valueOf(System.currentTimeMillis() - start) + "ms at " + Thread.currentThread().getName() + ", image:" + page.original);
                        // Pages whose id is not -1 drop the cached Folder entry for their
                        // document, so a later read does not return stale data.
                        if (page.pageId != -1) {
                            App.get().getComponent().getParser().removeDataFromCache(Folder.class, page.documentId);
                        }
                    }
                } finally {
                    lock.unlock();
                }
            }
            return page;
        }

        /**
         * Copies the matrix into the preallocated bitmap and compresses it as JPEG at the
         * configured quality. The stream is closed even if the conversion or the compression
         * throws.
         */
        private static void saveJpeg(Mat matrix, Bitmap bitmap, Page page) throws IOException {
            FileOutputStream out = new FileOutputStream(page.processed);
            try {
                Utils.matToBitmap(matrix, bitmap);
                bitmap.compress(Bitmap.CompressFormat.JPEG, ImageQualitySettings.getJpegQuality(), out);
            } finally {
                out.close();
            }
        }
    }
}
