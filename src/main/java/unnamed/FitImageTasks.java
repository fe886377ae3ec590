package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.belrelix.common.core.widget.CroppingView;

/**
 * Runnable that fits the captured bitmap into the cropping view's image view when it runs, with
 * the values fixed when it was created.
 */
public final class FitImageTasks implements Runnable {
    private final CroppingView.FillImageView imageView;
    private final Bitmap bitmap;
    private final boolean first;
    private final Drawable drawable;

    private FitImageTasks(CroppingView.FillImageView imageView, Bitmap bitmap, boolean first, Drawable drawable) {
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.first = first;
        this.drawable = drawable;
    }

    public static Runnable create(CroppingView.FillImageView imageView, Bitmap bitmap, boolean first, Drawable drawable) {
        return new FitImageTasks(imageView, bitmap, first, drawable);
    }

    @Override
    public void run() {
        imageView.fitImage(bitmap, first, drawable);
    }
}
