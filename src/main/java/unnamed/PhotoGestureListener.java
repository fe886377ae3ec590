/*
 * Turns confirmed single taps and double taps on a photo view into listener callbacks and zoom
 * changes, reading all view state through the PhotoViewEvents held in attacher. A tap inside the
 * displayed image is reported as a photo tap in relative coordinates. A tap outside it is reported
 * as an outside tap and then as a view tap. A double tap steps the scale between the attacher's
 * three levels, and with no attacher set no event is handled.
 */
package unnamed;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoGestureListener implements GestureDetector.OnDoubleTapListener {
    private PhotoViewEvents attacher;

    public PhotoGestureListener(PhotoViewEvents attacher) {
        setAttacher(attacher);
    }

    public void setAttacher(PhotoViewEvents newAttacher) {
        this.attacher = newAttacher;
    }

    /**
     * Returns true only for a tap inside the display rect while a photo tap listener is set, and
     * then the view tap listener is skipped. Without a photo listener or a display rect, only the
     * view tap listener fires, with raw view coordinates.
     */
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean res = false;

        if (this.attacher != null) {
            ImageView imageView = this.attacher.getImageView();

            if (null != this.attacher.getPhotoTapListener()) {
                RectF displayRect = this.attacher.getDisplayRect();

                if (null != displayRect) {
                    float x = e.getX();
                    float y = e.getY();

                    if (displayRect.contains(x, y)) {
                        // Converts the tap to fractions of the displayed image from 0 to 1.
                        // Example: left 100, width 400 and x 300 give (300-100)/400 = 0.5.
                        float xResult = (x - displayRect.left)
                                / displayRect.width();
                        float yResult = (y - displayRect.top)
                                / displayRect.height();

                        this.attacher.getPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                        return true;
                    } else {
                        // The method carries on after an outside tap, so the view tap listener
                        // below is still called.
                        this.attacher.getPhotoTapListener().onOutsideTap();
                    }
                }
            }

            if (null != this.attacher.getViewTapListener()) {
                this.attacher.getViewTapListener().onViewTap(imageView, e.getX(), e.getY());
            }
        }

        return res;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        boolean handled = false;

        // Handled is true whenever an attacher exists, even when the scale calls fail.
        if (this.attacher != null) {
            handled = true;
            // An ArrayIndexOutOfBoundsException from these calls is swallowed, so the double tap
            // still counts as handled.
            try {
                // Example with minimum 1, medium 1.75 and maximum 3: scale 1 goes to 1.75, scale 2
                // goes to 3, and scale 3 or above returns to 1.
                float scale = this.attacher.getScale();
                float x = ev.getX();
                float y = ev.getY();

                // cycle through the zoom levels: medium, then maximum, then back to minimum
                if (scale < this.attacher.getMediumScale()) {
                    this.attacher.setScale(this.attacher.getMediumScale(), x, y, true);
                } else if ((scale >= this.attacher.getMediumScale()) && (scale < this.attacher.getMaximumScale())) {
                    this.attacher.setScale(this.attacher.getMaximumScale(), x, y, true);
                } else {
                    this.attacher.setScale(this.attacher.getMinimumScale(), x, y, true);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }

        return handled;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Returning false leaves the down, move and up events inside a double tap unconsumed by
        // this listener.
        return false;
    }

}
