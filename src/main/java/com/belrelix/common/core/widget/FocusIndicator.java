/*
 * Draws an outlined white circle, 1 dp stroke and 36 dp radius, centred on the last point passed
 * to showAt, until hide is called. Both calls store state for onDraw and then invalidate, so the
 * change shows on the next frame; nothing is drawn while the flag is false.
 */
package com.belrelix.common.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ViewUtils;

public class FocusIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Fixed at construction in pixels, so a layout change does not resize the ring.
     */
    private final int radius;

    private float centerX;
    private float centerY;
    private boolean visible;

    public FocusIndicator(Context context) {
        this(context, null);
    }

    public FocusIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewUtils.dpToPx(1));
        radius = ViewUtils.dpToPx(36);
    }

    public void showAt(float x, float y) {
        centerX = x;
        centerY = y;
        visible = true;
        invalidate();
    }

    public void hide() {
        visible = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While hidden, nothing is drawn, but centerX and centerY keep their old values until the
        // next showAt.
        if (visible) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
