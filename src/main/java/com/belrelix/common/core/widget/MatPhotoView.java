package com.belrelix.common.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.belrelix.common.core.widget.photoview.PhotoView;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * PhotoView that shows an OpenCV Mat, caps zoom at 3.9x and keeps the last Mat for getImageMat.
 */
public class MatPhotoView  extends PhotoView {

    private Mat imageMat;

    public MatPhotoView(Context context) {
        this(context, null);
    }

    public MatPhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public MatPhotoView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        setMaximumScale(3.9F);
    }

    public void setImageMat(Mat mat) {
        this.imageMat = mat;
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // When cols() and rows() equal the current bitmap's width and height, the pixels are copied
            // into that bitmap in place. Otherwise a new bitmap is set, and the old one is
            // recycled only after it has been replaced on screen.
            if (mat.cols() == bitmap.getWidth()
                    && mat.rows() == bitmap.getHeight()) {
                Utils.matToBitmap(mat, bitmap);
                invalidate();
            } else {
                setImageBitmapFromMat(mat);
                bitmap.recycle();
            }
        } else {
            setImageBitmapFromMat(mat);
        }
    }

    /**
     * Always allocates a new ARGB_8888 bitmap sized from cols() and rows(), so matToBitmap can fill it.
     */
    private void setImageBitmapFromMat(Mat mat) {
        Bitmap bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, bitmap);
        setImageBitmap(bitmap);
    }

    public Mat getImageMat() {
        return imageMat;
    }


}
