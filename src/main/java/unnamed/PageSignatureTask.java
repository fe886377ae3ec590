/*
 * Draws a page's signatures onto a copy of its processed image and stores the result. renderPage
 * first makes sure a signature-free copy exists at noSignProcessed, decodes it as a mutable
 * bitmap, and drawSignatures paints each signature on it, saving new signatures to their own PNG
 * files. The finished bitmap is converted to an OpenCV Mat and passed to PageUpdateRequest after
 * the cached Folder of the page's document is evicted, and a PageContent event is then posted on
 * the EventBus.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * {@link DataTask} implementation which adds signatures to the {@link Page} and returns the result.
 */
public class PageSignatureTask extends DataTask<Page> {

    public static final String TAG = PageSignatureTask.class.getSimpleName();

    private final Page page;

    /**
     * Instantiates a new PageSignatureTask object.
     *
     * @param page {@link Page} to be processed with signatures.
     */
    public PageSignatureTask(Page page) {
        super(Page.class);
        this.page = page;
    }

    @Override
    public Page loadDataFromNetwork() throws Exception {
        return renderPage();
    }

    /**
     * Draws the signatures onto the page image.
     *
     * @return result page.
     */
    public Page renderPage() throws Exception {
        // Each render starts from the copy made on the first call, which nothing in this class
        // draws on.
        ensureImageFile();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A Canvas needs a mutable bitmap; decodeFile returns an immutable one otherwise.
        opts.inMutable = true;
        Bitmap image = BitmapFactory.decodeFile(page.noSignProcessed, opts);
        drawSignatures(image);
        return page;
    }

    /**
     * Copies the processed image once into a separate file, which the signatures are drawn on.
     */
    public void ensureImageFile() throws IOException {
        // The copy is made only once; later calls keep the existing path, whose file name is the
        // current time in milliseconds.
        if (page.noSignProcessed == null) {
            String path = FileUtils.getProcessedDirectory(App.get()) + File.separator +
                    System.currentTimeMillis() + ".jpg";
            page.noSignProcessed = path;
            FileUtils.copyFile(new File(page.processed), new File(path));
        }
    }

    public void drawSignatures(Bitmap image) throws Exception {
        Canvas canvas = new Canvas(image);
        for (Page.Signature signature : page.signatures) {
            Bitmap bitmap;
            // A signature without a path is new: its image comes from the stored drawn signature
            // when drawSign is true or unset, otherwise from the typed one, and it is saved as a
            // PNG so later renders decode it from signature.path.
            if (signature.path == null) {
                if (App.getDefaultPreferences().getBoolean("drawSign", true)) {
                    bitmap = SignatureStorage.loadSignature(App.get());
                    if (bitmap == null) {
                        throw new FileNotFoundException("Cannot load signature image!");
                    }
                } else {
                    bitmap = SignatureStorage.renderTypedSignature();
                }

                String path = FileUtils.getSignaturesDirectory(App.get()) + File.separator +
                        System.currentTimeMillis() + ".png";
                signature.path = path;
                FileOutputStream out = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();

                // A new signature takes half the image width and is placed in the bottom right corner
                signature.bounds.width = image.getWidth() / 2;
                // Height keeps the signature's aspect ratio: on a 1000-pixel-wide page the width
                // is 500, and a 400×100 signature gets height 500*100/400 = 125.
                signature.bounds.height = (int) ((float) (signature.bounds.width * bitmap.getHeight()) / bitmap.getWidth());
                // x at the half width puts the box in the right half, and y puts its bottom on the
                // page's bottom edge.
                signature.bounds.x = signature.bounds.width;
                signature.bounds.y = image.getHeight() - signature.bounds.height;
            } else {
                bitmap = BitmapFactory.decodeFile(signature.path);
            }

            // Scaling uses the stored bounds, so a signature saved earlier keeps the size and
            // place it was given then.
            Bitmap scaledSignBitmap = Bitmap.createScaledBitmap(bitmap,
                    signature.bounds.width, signature.bounds.height, true);
            canvas.drawBitmap(scaledSignBitmap, signature.bounds.x, signature.bounds.y, null);

            bitmap.recycle();
            scaledSignBitmap.recycle();
        }

        // Rows are the height and columns the width, with four 8-bit channels to hold the ARGB
        // pixels that bitmapToMat copies in.
        Mat mat = Mat.zeros(image.getHeight(), image.getWidth(), CvType.CV_8UC4);
        Utils.bitmapToMat(image, mat);

        // Evicts the cached Folder entry for the page's document before the page is updated.
        App.get().getComponent().getParser().removeDataFromCache(Folder.class, page.documentId);

        new PageUpdateRequest(page, mat).updatePage();
        EventBus.getDefault().post(new PageContent(page));
    }
}
