/*
 * Runnable that animates a PhotoView from its current bounds to fill its parent while hiding the
 * group behind it. When run, it starts delayed transitions on both groups, then rewrites the
 * shared layout params to MATCH_PARENT with zero margins and hides fromGroup, so both changes
 * animate together. PhotoViewTransitions.expandPhoto posts it after applying the start bounds, so
 * those bounds are laid out before the transition captures its starting state.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrelix.common.core.widget.photoview.PhotoView;
import com.transitionseverywhere.AutoTransition;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;

final class PhotoViewTransitionRunnable implements Runnable {

    private final PhotoView photoView;

    private final ViewGroup toGroup;

    private final ViewGroup fromGroup;

    private final FrameLayout.LayoutParams layoutParams;

    private PhotoViewTransitionRunnable(PhotoView photoView, ViewGroup toGroup, ViewGroup fromGroup, FrameLayout.LayoutParams layoutParams) {
        this.photoView = photoView;
        this.toGroup = toGroup;
        this.fromGroup = fromGroup;
        this.layoutParams = layoutParams;
    }

    public static Runnable create(PhotoView photoView, ViewGroup toGroup, ViewGroup fromGroup, FrameLayout.LayoutParams layoutParams) {
        return new PhotoViewTransitionRunnable(photoView, toGroup, fromGroup, layoutParams);
    }

    @Override
    public void run() {
        AutoTransition autoTransition = new AutoTransition();
        autoTransition.addListener(new Transition.TransitionListenerAdapter() {
            // The PhotoView's per-frame update flag is on only between transition start and end.
            @Override
            public void onTransitionStart(Transition transition) {
                photoView.setUpdateOnFrameChanged(true);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                photoView.setUpdateOnFrameChanged(false);
            }
        });
        // Both transitions must begin before the layout and visibility changes below, or those
        // changes apply without animation.
        TransitionManager.beginDelayedTransition(toGroup, autoTransition);
        TransitionManager.beginDelayedTransition(fromGroup);
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        photoView.setLayoutParams(layoutParams);
        fromGroup.setVisibility(View.INVISIBLE);
    }
}
