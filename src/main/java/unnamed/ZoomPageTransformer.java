/*
 * ViewPager transformer that scales each page between 0.8 and 1 and fades the background of the
 * View stored as the page's tag, both at full value when the page is centered. The position is
 * first shifted by the pager's right padding, expressed as a fraction of the page width.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks side pages and fades the background of the view stored in the page tag.
 */
public class ZoomPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        // For example, right padding of 100 on a 1000-pixel page shifts the position by 0.1, so
        // the page at position 0.1 counts as centered.
        float hMargin = (float) ((ViewPager) view.getParent()).getPaddingRight() / pageWidth;
        float adjustedPosition = position - hMargin;
        // Each page's tag must be a View with a non-null background, or this line throws.
        Drawable background = ((View) view.getTag()).getBackground();

        // Pages fully off to the left are held at the minimum scale with a transparent background,
        // which matches the end of the interpolation at -1.
        if (adjustedPosition < -1) {
            view.setPivotX(pageWidth);
            view.setPivotY(pageHeight / 2);
            view.setScaleX(0.8f);
            view.setScaleY(0.8f);

            background.setAlpha(0);
        } else if (adjustedPosition <= 1) {
            // The pivot is on the edge that faces the center. At -0.5 the scale is 0.8 + 0.5 * 0.2
            // = 0.9 and the alpha is (int) 127.5 = 127.
            view.setPivotX(adjustedPosition < 0 ? pageWidth : 0);
            view.setPivotY(pageHeight / 2);
            view.setScaleX(adjustedPosition < 0 ? 0.8f + (1 + adjustedPosition) * 0.2f : 0.8f + (1 - adjustedPosition) * 0.2f);
            view.setScaleY(adjustedPosition < 0 ? 0.8f + (1 + adjustedPosition) * 0.2f : 0.8f + (1 - adjustedPosition) * 0.2f);

            background.setAlpha((int) (adjustedPosition < 0 ? (255 * (1 + adjustedPosition)) : (255 * (1 - adjustedPosition))));

        } else {
            // Pages fully off to the right get the same clamp, pivoting on their left edge.
            view.setPivotX(0);
            view.setPivotY(pageHeight / 2);
            view.setScaleX(0.8f);
            view.setScaleY(0.8f);

            background.setAlpha(0);
        }
    }

}
