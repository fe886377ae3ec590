/*
 * Adapts the platform Fade transition to the project's visibility-transition interface. Each
 * constructor hands a new Fade to the base class through init. Each handler method casts the
 * stored platformTransition back to Fade, converts the project's value sets with toPlatformValues,
 * and delegates the call. The casts only hold while both constructors keep passing a Fade to init.
 */
package unnamed;

import android.animation.Animator;
import android.transition.Fade;
import android.view.ViewGroup;

class FadeVisibilityTransition extends BaseTransition implements VisibilityTransitionHandler {

  public FadeVisibilityTransition(final TransitionHost transitionHost) {
    super();
    init(transitionHost, new Fade());
  }

  /**
   * fadeMode goes straight to the Fade constructor unchanged.
   */
  public FadeVisibilityTransition(final TransitionHost transitionHost, final int fadeMode) {
    super();
    init(transitionHost, new Fade(fadeMode));
  }

  @Override
  public boolean isVisible(final TransitionValueSet values) {
    return ((Fade)platformTransition).isVisible(toPlatformValues(values));
  }

  @Override public Animator onAppear(final ViewGroup sceneRoot, final TransitionValueSet startValues,
      final int startVisibility, final TransitionValueSet endValues, final int endVisibility) {
    return ((Fade)platformTransition).onAppear(
        sceneRoot, toPlatformValues(startValues), startVisibility, toPlatformValues(endValues), endVisibility);
  }

  @Override public Animator onDisappear(final ViewGroup sceneRoot,  final TransitionValueSet startValues,
      final int startVisibility, final TransitionValueSet endValues, final int endVisibility) {
    return ((Fade)platformTransition).onDisappear(
        sceneRoot, toPlatformValues(startValues), startVisibility, toPlatformValues(endValues), endVisibility);
  }
}
