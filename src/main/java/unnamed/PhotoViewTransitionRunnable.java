package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrelix.common.core.widget.photoview.PhotoView;
import com.transitionseverywhere.AutoTransition;
import com.transitionseverywhere.Transition;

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
        autoTransition.c(new Transition.d() {
            @Override
            public void a(Transition transition) {
                photoView.setUpdateOnFrameChanged(true);
            }

            @Override
            public void b(Transition transition) {
                photoView.setUpdateOnFrameChanged(false);
            }
        });
        TransitionHelper.beginDelayedTransition(toGroup, autoTransition);
        TransitionHelper.beginDelayedTransition(fromGroup);
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        photoView.setLayoutParams(layoutParams);
        fromGroup.setVisibility(View.INVISIBLE);
    }
}
