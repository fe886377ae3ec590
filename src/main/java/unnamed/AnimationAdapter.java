/*
 * Adapts a VisibilityAnimator to the VisibilityTransitionHandler interface. Each constructor hands
 * a new VisibilityAnimator to init. The three handler methods then cast the inherited transition
 * field back to that type and forward their arguments unchanged.
 */
package unnamed;

import android.animation.Animator;
import android.view.ViewGroup;

class AnimationAdapter extends TransitionWrapper implements VisibilityTransitionHandler {
  public AnimationAdapter(TransitionHost host) {
    init(host, new VisibilityAnimator());
  }

  /**
   * mode goes straight to the VisibilityAnimator constructor; the one-argument constructor uses
   * its no-argument form.
   */
  public AnimationAdapter(TransitionHost host, int mode) {
    init(host, new VisibilityAnimator(mode));
  }

  @Override public boolean isVisible(TransitionState item) {
    return ((VisibilityAnimator) transition).isVisible(item);
  }

  @Override public Animator onAppear(ViewGroup sceneRoot, TransitionState startValues, int startVisibility,
      TransitionState endValues,
      int endVisibility) {
    return ((VisibilityAnimator) transition).onAppear(sceneRoot, startValues, startVisibility, endValues,
        endVisibility);
  }

  @Override public Animator onDisappear(ViewGroup sceneRoot, TransitionState startValues, int startVisibility,
      TransitionState endValues, int endVisibility) {
    return ((VisibilityAnimator) transition).onDisappear(sceneRoot, startValues, startVisibility, endValues,
        endVisibility);
  }
}
