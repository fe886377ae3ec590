/*
 * Draws a thirds grid: two vertical and two horizontal translucent white lines that split the view
 * into nine cells. onSizeChanged records the view size, and onDraw places the lines from that
 * size.
 */
package com.belrelix.common.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ViewUtils;

public class CameraGridView extends View {
  private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int gridWidth;
  private int gridHeight;

  public CameraGridView(Context context) {
    this(context, null);
  }

  public CameraGridView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CameraGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    gridPaint.setColor(Color.WHITE);
    gridPaint.setStrokeWidth(ViewUtils.dpToPx(1));
    // Alpha 63 of 255 makes the lines about a quarter opaque; it must follow setColor, because
    // setColor(WHITE) sets alpha to 255.
    gridPaint.setAlpha(63);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // A zero size is ignored and the last non-zero size is kept; before the first real size both
    // fields are 0 and every line collapses to the origin.
    if (w != 0 && h != 0) {
      gridWidth = w;
      gridHeight = h;
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Integer division: for width 1000 the vertical lines land at 333 and 333 * 2 = 666, so the
    // last column is 334 px wide.
    canvas.drawLine(gridWidth / 3, 0, gridWidth / 3, gridHeight, gridPaint);
    canvas.drawLine(gridWidth / 3 * 2, 0, gridWidth / 3 * 2, gridHeight, gridPaint);
    canvas.drawLine(0, gridHeight / 3, gridWidth, gridHeight / 3, gridPaint);
    canvas.drawLine(0, gridHeight / 3 * 2, gridWidth, gridHeight / 3 * 2, gridPaint);
  }
}
