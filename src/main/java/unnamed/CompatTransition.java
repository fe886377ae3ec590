/*
 * Picks its worker by platform level, FadeVisibilityTransition from API 19 and AnimationAdapter
 * below, passing mode only when it is positive. The default constructor uses -1 and so gets the
 * constructors without a mode. Capturing start and end values and creating the animator are all
 * forwarded to that worker in mImpl.
 */
package unnamed;

import android.animation.Animator;
import android.os.Build;
import android.view.ViewGroup;

public class CompatTransition extends ay {

    public CompatTransition(int mode) {
        super(true);
        if (Build.VERSION.SDK_INT >= 19) {
            if (mode > 0)
                mImpl = new FadeVisibilityTransition(this, mode);
            else
                mImpl = new FadeVisibilityTransition(this);
        } else {
            if (mode > 0)
                mImpl = new AnimationAdapter(this, mode);
            else
                mImpl = new AnimationAdapter(this);
        }
    }

    public CompatTransition() {
        this(-1);
    }

    @Override
    public void captureEndValues(au transitionValues) {
        mImpl.b(transitionValues);
    }

    @Override
    public void captureStartValues(au transitionValues) {
        mImpl.c(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, au startValues, au endValues) {
        return mImpl.a(sceneRoot, startValues, endValues);
    }
}
