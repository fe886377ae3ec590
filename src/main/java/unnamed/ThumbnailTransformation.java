/*
 * Glide Transformation that produces blurred thumbnails with OpenCV. With cropToFill it scales the
 * source to cover the output, center-crops it, blurs it, draws it shrunk to 83% in the middle of
 * the output, then blurs the whole output again, more strongly when strongSharpen is set. Without
 * cropToFill it copies the source at its own size, ignoring the requested dimensions, and blurs it
 * once.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ThumbnailTransformation implements Transformation<Bitmap> {

    private final BitmapPool bitmapPool;
    private final String key;
    private final boolean cropToFill;
    private final boolean strongSharpen;

    public ThumbnailTransformation(Context context, String key, boolean cropToFill, boolean strongSharpen) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.key = key;
        this.cropToFill = cropToFill;
        this.strongSharpen = strongSharpen;
    }

    @Override
    public String getId() {
        return key;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        final Bitmap source = resource.get();
        return cropToFill ? cropAndSharpen(source, outWidth, outHeight) : sharpen(source);
    }

    private Resource<Bitmap> cropAndSharpen(Bitmap source, int outWidth, int outHeight) {
        // A pooled bitmap of the exact size and config is reused when one is available;
        // BitmapResource.obtain later ties the result to the same pool.
        Bitmap result = bitmapPool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        // Cover scaling: a 400x200 source (ratio 2.0) into 100x100 (ratio 1.0) scales to 200x100,
        // so the height fits and the width overflows; a 200x400 source (ratio 0.5) scales to
        // 100x200 instead.
        float sourceRatio = 1.f * source.getWidth() / source.getHeight();
        float destRatio = 1.f * outWidth / outHeight;

        int width, height;
        if (sourceRatio > destRatio) {
            width = (int) (outHeight * sourceRatio);
            height = outHeight;
        } else {
            width = outWidth;
            height = (int) (outWidth / sourceRatio);
        }

        source = Bitmap.createScaledBitmap(source, width, height, true);
        // Crops the centered output-sized window: 200x100 starts at x = 100 - 50 = 50, and 100x200
        // at y = 50, so source is now exactly outWidth by outHeight.
        if (sourceRatio > destRatio) {
            source = Bitmap.createBitmap(source, width / 2 - outWidth / 2, 0, outWidth, outHeight);
        } else {
            source = Bitmap.createBitmap(source, 0, height / 2 - outHeight / 2, outWidth, outHeight);
        }

        // Shrinking to a fifth before a 5x5 Gaussian and scaling back widens the blur: a 100x100
        // crop is smoothed at 20x20.
        Mat mat = new Mat();
        Utils.bitmapToMat(source, mat);
        Size size = new Size(mat.cols(), mat.rows());
        Imgproc.resize(mat, mat, new Size(size.width / 5.0, size.height / 5.0));
        Imgproc.GaussianBlur(mat, mat, new Size(5, 5), 0);
        Imgproc.resize(mat, mat, size);
        Utils.matToBitmap(mat, source);

        Matrix matrix = new Matrix();
        // Scaled about the center, a 100x100 image covers 8.5 to 91.5 on each axis, leaving a
        // margin of about 8.5 pixels that the source does not reach.
        matrix.postScale(0.83f, 0.83f, source.getWidth() / 2, source.getHeight() / 2);

        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, matrix, paint);

        // blur the framed result: downscale, smooth and scale back up
        int radius = strongSharpen ? 13 : 7;
        // size still holds the cropped source's dimensions, which equal result's, so the last
        // resize restores the output size after smoothing at half size.
        Utils.bitmapToMat(result, mat);
        Imgproc.resize(mat, mat, new Size(size.width / 2.0, size.height / 2.0));
        Imgproc.GaussianBlur(mat, mat, new Size(radius, radius), 0);
        Imgproc.resize(mat, mat, size);
        Utils.matToBitmap(mat, result);

        return BitmapResource.obtain(result, bitmapPool);
    }

    private Resource<Bitmap> sharpen(Bitmap source) {
        Bitmap result = bitmapPool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        // blur: downscale, smooth and scale back up
        Mat mat = new Mat();
        Utils.bitmapToMat(result, mat);
        Size size = new Size(mat.cols(), mat.rows());
        Imgproc.resize(mat, mat, new Size(size.width / 5.0, size.height / 5.0));
        Imgproc.GaussianBlur(mat, mat, new Size(5, 5), 0);
        Imgproc.resize(mat, mat, size);
        Utils.matToBitmap(mat, result);

        return BitmapResource.obtain(result, bitmapPool);
    }

}
