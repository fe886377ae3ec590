/*
 * Connects the capture flash animator to CameraPreviewFragment: create binds the fragment and an
 * animator, and every update calls applyAnimatedForeground with both the bound animator and the
 * one reporting the frame.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.belrelix.common.impl.fragment.camera.CameraPreviewFragment;

/**
 * Applies each step of the capture flash animation to the camera view's foreground.
 */
public final class CameraAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final CameraPreviewFragment fragment;
    /**
     * Fixed at creation; it is the same object as the reporting animator only when this listener
     * is registered on it.
     */
    private final ValueAnimator animator;

    private CameraAnimatorUpdateListener(CameraPreviewFragment fragment, ValueAnimator animator) {
        this.fragment = fragment;
        this.animator = animator;
    }

    public static ValueAnimator.AnimatorUpdateListener create(CameraPreviewFragment fragment, ValueAnimator animator) {
        return new CameraAnimatorUpdateListener(fragment, animator);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fragment.applyAnimatedForeground(animator, animation);
    }
}
