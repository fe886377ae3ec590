package unnamed;

import android.view.animation.Interpolator;

/**
 * Fade curve of the border overlay: quick at first and easing out, 1 - (1 - t)^2.
 */
public class FadeInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float rest = 1f - input;
        return 1f - rest * rest;
    }
}
