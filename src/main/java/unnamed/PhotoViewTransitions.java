/*
 * Expands a PhotoView from a given rectangle to fill its container and collapses it back.
 * expandPhoto places the view at the rectangle, disables every view inside fromGroup and posts
 * PhotoViewTransitionRunnable to animate the growth. collapsePhoto animates back to the rectangle
 * and shows fromGroup again; once the transition ends, it hides the view, drops its image and
 * re-enables fromGroup's views. Both cast the view's layout params to FrameLayout.LayoutParams, so
 * its parent must use them.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrelix.common.core.widget.photoview.PhotoView;
import com.transitionseverywhere.AutoTransition;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewTransitions {

    public static void expandPhoto(final PhotoView view, ViewGroup fromGroup, ViewGroup toGroup,
                                   int leftMargin, int topMargin, int width, int height, PhotoViewAttacher.OnScaleChangeListener onScaleChangeListener) {
        view.setVisibility(View.VISIBLE);
        ViewUtils.setChildrenEnabled(fromGroup, false);
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        view.setLayoutParams(layoutParams);
        view.setOnScaleChangeListener(onScaleChangeListener);

        // Posting lets the start bounds just set be laid out first; the runnable then edits this
        // same params object.
        view.post(PhotoViewTransitionRunnable.create(view, toGroup, fromGroup, layoutParams));
    }

    public static void collapsePhoto(final PhotoView view, final ViewGroup fromGroup, ViewGroup toGroup, int leftMargin, int topMargin, int width, int height) {
        // Clearing the scale listener first means no further scale changes reach it.
        view.setOnScaleChangeListener(null);

        AutoTransition autoTransition = new AutoTransition();
        autoTransition.addListener(new Transition.TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition transition) {
                view.setUpdateOnFrameChanged(true);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                view.setVisibility(View.INVISIBLE);
                view.setImageDrawable(null);
                ViewUtils.setChildrenEnabled(fromGroup, true);
                view.setUpdateOnFrameChanged(false);
            }
        });
        // Started before the params change so that the move and the fromGroup visibility change
        // are animated.
        TransitionManager.beginDelayedTransition(toGroup, autoTransition);
        TransitionManager.beginDelayedTransition(fromGroup);
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        view.setLayoutParams(layoutParams);
        fromGroup.setVisibility(View.VISIBLE);
    }
}
