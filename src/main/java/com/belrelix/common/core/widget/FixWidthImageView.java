/*
 * An ImageView that, after each non-null drawable is set, sets its height to match the drawable's
 * aspect ratio at the current width, capped at 300 dp. The work runs in a one-shot pre-draw
 * listener, so getWidth() reflects a finished layout. A registered HeightChangedListener is then
 * told the new height.
 */
package com.belrelix.common.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import unnamed.ViewUtils;

public class FixWidthImageView extends ImageView {
    /**
     * Receives (0, newHeight) only when the computed height differs from the layout params.
     */
    HeightChangedListener heightListener;

    public FixWidthImageView(Context context) {
        super(context);
    }

    public FixWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so it runs once; each setImageDrawable call adds a fresh
                    // listener.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Example: width 600 px and a 400 x 200 drawable give 600 * 0.5 = 300 px
                    // before the cap. A zero intrinsic width gives an infinite ratio, which the
                    // int cast turns into Integer.MAX_VALUE and the cap reduces to 300 dp.
                    int finalHeight =
                            (int) (getWidth() * ((float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()));
                    finalHeight = Math.min(finalHeight, ViewUtils.dpToPxTruncated(300));
                    // setLayoutParams requests a new layout, so it is called only when the height
                    // actually changes.
                    if (finalHeight != params.height) {
                        params.height = finalHeight;
                        setLayoutParams(params);
                        if (heightListener != null) {
                            heightListener.onHeightChanged(0, finalHeight);
                        }
                    }
                    // Returning true lets this frame draw even though a relayout was just
                    // requested.
                    return true;
                }
            });
        }
    }

    /**
     * If set, this listener will be informed when height of this view changes.
     *
     * @param listener to receive event
     */
    public void setOnHeightChangedListener(HeightChangedListener listener) {
        heightListener = listener;
    }

    public interface HeightChangedListener {

        void onHeightChanged(int top, int bottom);
    }
}
