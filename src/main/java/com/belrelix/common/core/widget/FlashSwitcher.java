/*
 * A tappable view that cycles through three flash icons, drawn from ic_flash_auto, ic_flash_on and
 * ic_flash_off in that order. A click runs a ValueAnimator whose fraction drives onDraw: the
 * current icon slides down one icon height while fading out, and the next icon follows it down
 * from above while fading in. When the animation ends, mode advances and the listener gets the new
 * mode. Height is forced to twice the width plus top padding, and mode is kept across
 * instance-state saving through SavedState.
 */
package com.belrelix.common.core.widget;

import com.belrelix.common.R;
import android.support.v4.content.res.ResourcesCompat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;


public class FlashSwitcher extends View
    implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener {
  private ValueAnimator animator;
  /**
   * Animation progress from 0 to 1; at 0 only the current icon is visible, fully opaque.
   */
  float fraction;
  /**
   * Index into drawables, so valid values are 0 to 2.
   */
  int mode;
  /**
   * Instance initializers run after View's constructor, so getResources() is already available
   * here.
   */
  private final Drawable[] drawables = new Drawable[] {
      ResourcesCompat.getDrawable(getResources(), R.drawable.ic_flash_auto, null),
      ResourcesCompat.getDrawable(getResources(), R.drawable.ic_flash_on, null),
      ResourcesCompat.getDrawable(getResources(), R.drawable.ic_flash_off, null),
  };
  private int centerX;
  private int centerY;
  OnFlashModeChangeListener listener;

  public FlashSwitcher(Context context) {
    this(context, null);
  }

  public FlashSwitcher(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FlashSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    for (Drawable drawable : drawables) {
      // Bounds start at the origin with intrinsic size; onDraw positions each icon by translating
      // the canvas.
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
    setOnClickListener(this);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // A zero size is ignored, keeping the centers set in onMeasure.
    if (w != 0 && h != 0) {
      centerX = (w / 2);
      centerY = (h / 2);
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int w = MeasureSpec.getSize(widthMeasureSpec);
    // Example: a 48 px wide spec gives an exact height of 96 px plus the top padding; the width
    // spec passes through unchanged.
    int h = w * 2;
    centerX = w / 2;
    centerY = h / 2;
    super.onMeasure(widthMeasureSpec,
        MeasureSpec.makeMeasureSpec(getPaddingTop() + h, MeasureSpec.EXACTLY));
  }

  @Override protected void onDraw(Canvas canvas) {
    Drawable iconDrawable = drawables[mode];

    // Integer division of the intrinsic width: a 24 px icon in a 48 px wide view gives dx = 24 -
    // 12 = 12.
    float dx = centerX - iconDrawable.getIntrinsicWidth() / 2;
    // With top padding 8, 24 px icons and fraction 0.5, dy = 8 + 12 + 12 = 32, half an icon below
    // the resting dy of 20.
    float dy =
        getPaddingTop() + iconDrawable.getIntrinsicHeight() / 2 + iconDrawable.getIntrinsicHeight()
            * fraction;
    // Alpha is set on every draw because it stays on the drawable between draws.
    iconDrawable.setAlpha((int) (255 * (1f - fraction)));
    canvas.save();
    canvas.translate(dx, dy);
    iconDrawable.draw(canvas);
    canvas.restore();

    int nextMode = getNextPosition();
    iconDrawable = drawables[nextMode];
    dx = centerX - iconDrawable.getIntrinsicWidth() / 2;
    // The next icon is one icon height above the current one; at fraction 1 it reaches the resting
    // position, 20 + 24 - 24 = 20 in the example above.
    dy = dy - iconDrawable.getIntrinsicHeight();
    iconDrawable.setAlpha((int) (255 * fraction));
    canvas.save();
    canvas.translate(dx, dy);
    iconDrawable.draw(canvas);
    canvas.restore();
  }

  int getNextPosition() {
    // Wraps after the last drawable, so mode 2 gives 0.
    return (mode + 1) % drawables.length;
  }

  @Override public void onClick(View v) {
    // The animator and its listeners are created on the first click and reused. It has no duration
    // set, so ValueAnimator's default of 300 ms applies.
    if (animator == null) {
      animator = new ValueAnimator();
      animator.setFloatValues(0f, 1f);
      animator.addUpdateListener(this);
      animator.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationStart(Animator animation) {
          // A hardware layer is used only while animating and is dropped again in onAnimationEnd.
          setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override public void onAnimationEnd(Animator animation) {
          // fraction is reset before mode advances, so the redraw shows the new icon at rest and
          // fully opaque.
          fraction = 0f;
          mode = getNextPosition();
          invalidate();
          setLayerType(View.LAYER_TYPE_NONE, null);
          if (listener != null) listener.onFlashModeChanged(mode);
        }
      });
    } else {
      // Cancelling a running animation also fires onAnimationEnd, so a tap mid-slide first
      // completes that step and notifies the listener; the restart then animates one more step.
      animator.cancel();
    }
    animator.start();
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    // The interpolated progress from 0 to 1 for the current frame.
    fraction = animation.getAnimatedFraction();
    invalidate();
  }

  public void setOnFlashModeChangeListener(OnFlashModeChangeListener listener) {
    this.listener = listener;
  }

  @Override protected Parcelable onSaveInstanceState() {
    SavedState savedState = new SavedState(super.onSaveInstanceState());
    savedState.mode = mode;
    return savedState;
  }

  @Override protected void onRestoreInstanceState(Parcelable state) {
    // The cast assumes the state came from onSaveInstanceState above.
    SavedState savedState = (SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    mode = savedState.mode;
  }

  public void setFlashMode(int mode) {
    // There is no range check: a value outside 0 to 2 makes onDraw's array lookup throw. The
    // listener is not called here.
    this.mode = mode;
    invalidate();
  }

  public interface OnFlashModeChangeListener {
    void onFlashModeChanged(int mode);
  }

  /**
   * Writes mode after the superclass state; the Parcel constructor reads it back in the same
   * order.
   */
  public static class SavedState extends BaseSavedState {
    int mode;
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
      @Override public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };

    public SavedState(Parcelable superState) {
      super(superState);
    }

    @Override public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(mode);
    }

    SavedState(Parcel in) {
      super(in);
      mode = in.readInt();
    }
  }
}
