/*
 * EditText that draws a line under the text of each laid-out line, underlineWidth below its
 * baseline, in a color and thickness read from the UnderlinedEditTExt styleable attributes.
 */
package com.belrelix.common.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.text.Layout;
import android.util.AttributeSet;

import com.belrelix.common.R;

public class UnderlinedEditTExt extends AppCompatEditText {

    private float underlineWidth;

    private Paint underlinePaint;

    private Rect textBounds;


    public UnderlinedEditTExt(Context context) {
        super(context);
        init(null, 0);
    }

    public UnderlinedEditTExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public UnderlinedEditTExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        int lineCount = getLineCount();
        final Layout layout = getLayout();
        // Each line runs from the x position of its first character to that of its last character
        // plus the width of the first character. It is drawn before super.onDraw, so the text
        // paints over it.
        for (int i = 0; i < lineCount; i++) {
            int baseline = getLineBounds(i, textBounds);
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            final float left = layout.getPrimaryHorizontal(start);
            final float blankWidth = layout.getPrimaryHorizontal(start + 1) - left;
            final float right = layout.getPrimaryHorizontal(end - 1) + blankWidth;
            canvas.drawLine(left, baseline + underlineWidth, right,
                    baseline + underlineWidth, underlinePaint);
        }
        super.onDraw(canvas);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final float dp = getResources().getDisplayMetrics().density;

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.UnderlinedEditTExt, defStyle, 0);

        final int lineColor = a.getColor(0, Color.RED);
        underlineWidth = a.getDimension(1, 2.0f * dp);

        a.recycle();

        // Set up the underline paint
        textBounds = new Rect();
        underlinePaint = new Paint();
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setColor(lineColor);
        // The same thickness is used as the stroke width and as the gap below the baseline.
        underlinePaint.setStrokeWidth(underlineWidth);
    }

}
