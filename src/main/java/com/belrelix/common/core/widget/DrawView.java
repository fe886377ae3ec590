/*
 * Fills a four-cornered shape given as MatData.DrawPoint coordinates multiplied by a scale factor,
 * and animates changes to it. setPoints is the entry point: it fades the fill in when a shape
 * first appears, and slides the corners from their drawn positions to a new set over 150 ms. Both
 * animators call onAnimationUpdate, which redraws. drawnPoints holds the painted corners and is
 * changed in place by each slide, while targetPoints is the last list passed in.
 */
package com.belrelix.common.core.widget;

import com.belrelix.common.R;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.belrelix.common.core.pojo.MatData;

import java.util.ArrayList;
import java.util.List;

import unnamed.FadeInterpolator;
import unnamed.ViewUtils;

public class DrawView extends View implements ValueAnimator.AnimatorUpdateListener {
  private Paint paint;
  private Path path = new Path();
  /**
   * After the first set this is the caller's own list, and later slides change the x and y of
   * those DrawPoint objects.
   */
  private List<MatData.DrawPoint> drawnPoints;
  /**
   * Compared by reference in setPoints to detect a new set.
   */
  private List<MatData.DrawPoint> targetPoints;
  private AnimatorSet animatorSet;
  private ObjectAnimator pointAnimator;
  /**
   * Factor applied to every coordinate in onDraw.
   */
  private float scale;

  public DrawView(Context context) {
    super(context);
    initPaint();
  }

  public DrawView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint();
  }

  private void initPaint() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(ContextCompat.getColor(getContext(), R.color.border_detection_fill));
    paint.setStrokeWidth(ViewUtils.dpToPx(4));
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeJoin(Paint.Join.ROUND);

    // Animates the paint's alpha from 0 to 127, about half opaque, over 400 ms through
    // FadeInterpolator; the update listener redraws each frame so the change shows.
    pointAnimator = ObjectAnimator.ofInt(paint, "alpha", new int[] {0, 127})
        .setDuration(400);
    pointAnimator.addUpdateListener(this);
    pointAnimator.setInterpolator(new FadeInterpolator());
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Needs at least four points and closes the path back to the first corner. For scale 0.5, a
    // point at (200, 100) is drawn at (100, 50).
    if (drawnPoints != null) {
      path.reset();
      path.moveTo((float) drawnPoints.get(0).x * scale, (float) drawnPoints.get(0).y * scale);
      path.lineTo((float) drawnPoints.get(1).x * scale, (float) drawnPoints.get(1).y * scale);
      path.lineTo((float) drawnPoints.get(2).x * scale, (float) drawnPoints.get(2).y * scale);
      path.lineTo((float) drawnPoints.get(3).x * scale, (float) drawnPoints.get(3).y * scale);
      path.lineTo((float) drawnPoints.get(0).x * scale, (float) drawnPoints.get(0).y * scale);
      canvas.drawPath(path, paint);
    }
  }

  public void setPoints(List<MatData.DrawPoint> points, float scale) {
    this.scale = scale;
    // Reference comparison: passing the same list again counts as no change, even if its contents
    // were edited.
    boolean pointChanged = targetPoints != points;
    // True only on the step from no shape to a shape.
    boolean shouldBeVisible = targetPoints == null && points != null;
    // The fade is left alone while it runs; when it is idle, a newly appearing shape starts it and
    // any other call cancels it.
    if (!pointAnimator.isRunning()) {
      if (shouldBeVisible) {
        pointAnimator.start();
      } else {
        pointAnimator.cancel();
      }
    }
    // Slides to a new set when no slide is already running; the first set is shown as it is.
    // Points that arrive during a slide are recorded as the target but are not animated to.
    if (points != null
        && (animatorSet == null || !animatorSet.isRunning())) {
      animatePoints(points);
    } else if (points == null) {
      // Clearing removes the shape at the next draw.
      drawnPoints = null;
    }
    // Updated only after the checks above, which compare against the previous list.
    targetPoints = points;
    // Redraws here only when no animator is running, because a running one already redraws each
    // frame through onAnimationUpdate; a first shape whose fade just started is drawn that way.
    if (pointChanged
        && !pointAnimator.isRunning()
        && (animatorSet == null || !animatorSet.isRunning())) {
      invalidate();
    }
  }

  private void animatePoints(List<MatData.DrawPoint> points) {
    // With a shape already drawn, each corner slides from its drawn position to the matching
    // corner in points; otherwise points is adopted directly and appears without sliding.
    if (drawnPoints != null) {
      List<Animator> animatorList = new ArrayList<>();

      // Start values are read from drawnPoints when the slide is set up, so it begins from
      // wherever the corners currently are.
      PropertyValuesHolder p1x = PropertyValuesHolder.ofFloat("x", (float) drawnPoints.get(0).x,
          (float) points.get(0).x);
      PropertyValuesHolder p1y = PropertyValuesHolder.ofFloat("y", (float) drawnPoints.get(0).y,
          (float) points.get(0).y);

      PropertyValuesHolder p2x = PropertyValuesHolder.ofFloat("x", (float) drawnPoints.get(1).x,
          (float) points.get(1).x);
      PropertyValuesHolder p2y = PropertyValuesHolder.ofFloat("y", (float) drawnPoints.get(1).y,
          (float) points.get(1).y);

      PropertyValuesHolder p3x = PropertyValuesHolder.ofFloat("x", (float) drawnPoints.get(2).x,
          (float) points.get(2).x);
      PropertyValuesHolder p3y = PropertyValuesHolder.ofFloat("y", (float) drawnPoints.get(2).y,
          (float) points.get(2).y);

      PropertyValuesHolder p4x = PropertyValuesHolder.ofFloat("x", (float) drawnPoints.get(3).x,
          (float) points.get(3).x);
      PropertyValuesHolder p4y = PropertyValuesHolder.ofFloat("y", (float) drawnPoints.get(3).y,
          (float) points.get(3).y);

      ObjectAnimator p1Animator =
          ObjectAnimator.ofPropertyValuesHolder(drawnPoints.get(0), p1x, p1y);
      // Only the first corner's animator redraws; all four run together with the same duration and
      // interpolator, so one redraw per frame covers every corner.
      p1Animator.addUpdateListener(this);
      ObjectAnimator p2Animator =
          ObjectAnimator.ofPropertyValuesHolder(drawnPoints.get(1), p2x, p2y);
      ObjectAnimator p3Animator =
          ObjectAnimator.ofPropertyValuesHolder(drawnPoints.get(2), p3x, p3y);
      ObjectAnimator p4Animator =
          ObjectAnimator.ofPropertyValuesHolder(drawnPoints.get(3), p4x, p4y);
      animatorList.add(p1Animator);
      animatorList.add(p2Animator);
      animatorList.add(p3Animator);
      animatorList.add(p4Animator);

      // A new AnimatorSet each time; setDuration on the set applies 150 ms to all four children.
      animatorSet = new AnimatorSet();
      animatorSet.playTogether(animatorList);
      animatorSet.setDuration(150);
      animatorSet.setInterpolator(new LinearInterpolator());
      animatorSet.start();
    } else {
      drawnPoints = points;
    }
  }

  /**
   * Shared by the alpha fade and the first corner's slide; each frame only schedules a redraw.
   */
  @Override public void onAnimationUpdate(ValueAnimator animation) {
    invalidate();
  }
}
