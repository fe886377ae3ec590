package com.belrelix.common.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that takes the aspect ratio of its image: it is measured to the largest size of that
 * ratio that fits the space it is given. Once it has been laid out for a new image, the size
 * listener is told, so a parent can wrap it.
 */
public class ResizableImageView extends ImageView {

    public interface SizeChangeListener {
        void onSizeChanged();
    }

    private SizeChangeListener sizeChangeListener;
    private boolean notifyPending;

    public ResizableImageView(Context context) {
        this(context, null);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (hasImageSize(drawable)) {
            notifyPending = true;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (!hasImageSize(drawable)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        // Without a bound on a side the image's own size is used there. Example: 1000x800 of space
        // and a 2000x1000 image give a scale of min(0.5, 0.8) = 0.5, so the view is 1000x500.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? imageWidth : MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? imageHeight : MeasureSpec.getSize(heightMeasureSpec);
        float scale = Math.min((float) maxWidth / imageWidth, (float) maxHeight / imageHeight);
        setMeasuredDimension(Math.round(imageWidth * scale), Math.round(imageHeight * scale));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (notifyPending && getWidth() > 0 && getHeight() > 0) {
            notifyPending = false;
            // Posted, so the listener may change layout parameters outside this layout pass.
            post(this::notifySizeChanged);
        }
    }

    void notifySizeChanged() {
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged();
        }
    }

    private static boolean hasImageSize(Drawable drawable) {
        return drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
    }
}
