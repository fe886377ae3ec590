/*
 * Sizes a TextureView to a stored aspect ratio. setAspectRatio stores the two ratio terms and
 * requests a new layout, and onMeasure then keeps the width the parent offers and derives the
 * height from it. While either term is zero, the offered size is used unchanged.
 */
package com.belrelix.common.core.widget.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
@TargetApi(14)
public class AutoFitTextureView extends TextureView {

    /**
     * Zero in either term means no ratio is set, so onMeasure passes the offered size through.
     */
    private int aspectWidth = 0;
    private int aspectHeight = 0;

    public AutoFitTextureView(final Context context) {
        this(context, null);
    }

    public AutoFitTextureView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(final int width, final int height) {
        // Negative terms are rejected; zero is accepted and turns the ratio off.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }

        this.aspectWidth = width;
        this.aspectHeight = height;

        requestLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        if (aspectWidth == 0 || aspectHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            // Example: offered width 1080 with ratio 3:4 gives 1080 / 3 = 360, then 360 * 4 = 1440
            // for the height, truncated by the int cast.
            final float relationWidth = width / (float) aspectWidth;
            final int newHeight = (int) (relationWidth * aspectHeight);
            setMeasuredDimension(width, newHeight);
        }
    }

}
