/*
 * Tracks one float, slideOffset, which setSlideOffset turns into the panel's translationY (offset
 * times getSlideRange()) and reports to the listener. A touch first passes onInterceptTouchEvent,
 * which claims the gesture only after a mainly vertical move past the touch slop; onTouchEvent
 * then maps finger travel to an offset and calls snapTo on release. snapTo runs a single
 * ValueAnimator from the current offset, and a new drag, a new snap or detaching cancels it. Only
 * a snap that finishes uncancelled calls onPanelOpened or onPanelClosed.
 */
package com.belrelix.common.core.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import unnamed.ViewUtils;

/**
 * Holds one panel (its first child) that the user can drag upwards. The slide offset runs from 0
 * (closed, panel in place) to -1 (open, panel moved up by the slide range). On release the panel
 * snaps open when it went past half way, otherwise back closed. Horizontal drags are left to the
 * parents (a pager), and a disabled layout takes no drags at all.
 */
public class SlidingUpPaneLayout extends FrameLayout {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }

    private static final int SNAP_DURATION = 200;

    /**
     * Scaled touch slop in pixels; vertical travel must exceed it before a drag starts.
     */
    private final int touchSlop;
    /**
     * 120 dp in pixels, the upper bound used by getSlideRange.
     */
    private final int maxSlideRange;
    private PanelSlideListener panelSlideListener;
    private ValueAnimator snapAnimator;

    /**
     * The gesture's start point and offset are recorded on ACTION_DOWN by both touch methods, so
     * moves are measured from wherever the gesture began.
     */
    private float downX;
    private float downY;
    private float downOffset;
    /**
     * Returned by onInterceptTouchEvent; true steals the gesture from the children.
     */
    private boolean dragging;
    /**
     * Kept within -1 to 0 by the clamp in onTouchEvent and by the snap targets.
     */
    private float slideOffset;

    public SlidingUpPaneLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPaneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxSlideRange = ViewUtils.dpToPx(120);
    }

    public void setPanelSlideListener(PanelSlideListener panelSlideListener) {
        this.panelSlideListener = panelSlideListener;
    }

    /**
     * Opens the panel with an animation.
     */
    public void expandPanel() {
        snapTo(-1f);
    }

    /**
     * Closes the panel with an animation.
     */
    public void collapsePanel() {
        snapTo(0f);
    }

    public boolean isPanelExpanded() {
        // True only at the fully open end; an offset part way, such as -0.9 during a snap, counts
        // as not expanded.
        return slideOffset <= -1f;
    }

    View getPanel() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Up to 120 dp, but never more than half of this layout's height.
     */
    int getSlideRange() {
        int height = getHeight();
        // For example, a height of 300 px with a maxSlideRange of 360 px (120 dp at density 3)
        // gives 150 px. Before layout the height is 0, and the full maximum is used.
        return height > 0 ? Math.min(maxSlideRange, height / 2) : maxSlideRange;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A disabled layout or one without a panel never intercepts, so its children get every
        // touch.
        if (!isEnabled() || getPanel() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Saving the offset here lets a drag that starts on an open panel continue from
                // -1.
                downOffset = slideOffset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Only a mainly vertical drag is taken, so horizontal swipes still reach the pager.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = true;
                    cancelSnap();
                    // Keeps the parent, such as a pager, from taking the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getPanel() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = slideOffset;
                // Returning true on down keeps the move events coming when no child consumed the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Moving up by the whole slide range changes the offset by -1.
                float offset = downOffset + (event.getY() - downY) / getSlideRange();
                // For example, with a 150 px range, a drag starting at offset 0 whose finger moves
                // up 75 px gives -0.5; moving further clamps at -1.
                setSlideOffset(Math.max(-1f, Math.min(0f, offset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Snaps open past half way: -0.6 goes to -1 and -0.4 goes back to 0.
                snapTo(slideOffset < -0.5f ? -1f : 0f);
                return true;
        }
        return false;
    }

    void setSlideOffset(float offset) {
        slideOffset = offset;
        View panel = getPanel();
        // A negative offset gives a negative translation, which moves the panel up.
        panel.setTranslationY(offset * getSlideRange());
        if (panelSlideListener != null) {
            panelSlideListener.onPanelSlide(panel, offset);
        }
    }

    private void snapTo(final float target) {
        // Cancelling the previous animator first means its end callback sees the cancel and
        // announces nothing.
        cancelSnap();
        if (getPanel() == null) {
            return;
        }
        snapAnimator = ValueAnimator.ofFloat(slideOffset, target);
        snapAnimator.setDuration(SNAP_DURATION);
        snapAnimator.addUpdateListener(animation -> setSlideOffset((Float) animation.getAnimatedValue()));
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after a cancel too; this flag stops a cancelled
            // snap from forcing its target or notifying.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // Sets the exact target again so that isPanelExpanded, which needs an offset
                    // of -1 or less, holds after opening.
                    setSlideOffset(target);
                    if (panelSlideListener != null) {
                        // The target is only ever -1 (open) or 0 (closed).
                        if (target < 0f) {
                            panelSlideListener.onPanelOpened(getPanel());
                        } else {
                            panelSlideListener.onPanelClosed(getPanel());
                        }
                    }
                }
            }
        });
        snapAnimator.start();
    }

    private void cancelSnap() {
        if (snapAnimator != null) {
            snapAnimator.cancel();
            snapAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer moves the panel after the layout leaves the window.
        cancelSnap();
        super.onDetachedFromWindow();
    }
}
