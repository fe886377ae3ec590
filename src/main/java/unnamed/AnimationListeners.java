/*
 * Bridges a ValueAnimator to a CroppingView: create wraps the view, and each update hands the
 * whole animator to onAnimationFrame, from which the view can read the current value.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.belrelix.common.core.widget.CroppingView;

/**
 * Animator update listener that passes every frame to the captured view's onAnimationFrame.
 */
public final class AnimationListeners implements ValueAnimator.AnimatorUpdateListener {
    private final CroppingView view;

    private AnimationListeners(CroppingView view) {
        this.view = view;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static ValueAnimator.AnimatorUpdateListener create(CroppingView view) {
        return new AnimationListeners(view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.onAnimationFrame(animation);
    }
}
