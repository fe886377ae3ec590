/*
 * Overlays a movable, resizable signature image on a page image and reports the signature's
 * position in page units. The page view fills the frame; the signature view can be dragged, and a
 * square handle whose centre sits on the signature's bottom-right corner resizes it uniformly.
 * setPageBitmapAndSignature places the handle and defers scaleToFit until after layout, which fits
 * the frame to the page's aspect ratio and sets scale, the divisor getSignatureRect uses.
 */
package com.belrelix.common.core.widget;

import com.belrelix.common.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.Bounds;
import unnamed.ViewUtils;

public class PageSignView extends FrameLayout {

    final ImageView pageView = new ImageView(getContext());
    final ImageView signatureView;
    final ImageView handleView;


    /**
     * Handle side in pixels; half of it is both the offset that centres the handle on a corner and
     * the smallest side the signature may shrink to.
     */
    int handleSize;

    /**
     * View pixels per page unit, set in scaleToFit's pre-draw pass; until then it holds 0.
     */
    float scale;

    public PageSignView(Context context) {
        this(context, null);
    }

    public PageSignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageSignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pageView.setLayoutParams(new LayoutParams(-1, -1));

        signatureView = new ImageView(getContext());
        signatureView.setBackgroundResource(R.color.signature_selected_background);
        signatureView.setOnTouchListener(new DragTouchListener());
        signatureView.setLayoutParams(new LayoutParams(-2, -2));

        handleSize = ViewUtils.dpToPx(36);
        handleView = new ImageView(getContext());
        handleView.setOnTouchListener(new CornerResizeListener());
        handleView.setImageResource(R.drawable.ic_sign_resize_handle);
        handleView.setLayoutParams(new LayoutParams(handleSize, handleSize));
        handleView.setVisibility(INVISIBLE);

        addView(pageView);
        addView(signatureView);
        addView(handleView);
    }

    public void setPageBitmapAndSignature(Bitmap bitmap, int zoom, int negativeZoom, Bitmap signBitmap) {
        signatureView.setImageBitmap(signBitmap);

        // The signature starts at the frame origin, so its bottom-right corner is the bitmap size;
        // subtracting half the handle centres the handle on that corner, e.g. a 300x120 bitmap
        // with a 108 px handle puts it at (246, 66).
        handleView.setX(signBitmap.getWidth() - handleSize / 2);
        handleView.setY(signBitmap.getHeight() - handleSize / 2);
        handleView.setVisibility(View.VISIBLE);

        // Posted so that getWidth and getHeight are measured sizes rather than zero before the
        // first layout.
        post(() -> scaleToFit(bitmap, negativeZoom, zoom));
    }

    public void scaleToFit(final Bitmap bitmap, final int negativeZoom, final int zoom) {
        // Ratio of the view's vertical fit to its horizontal fit. Example: a 1000x1000 view and a
        // 500x1000 bitmap give (1000/1000)/(1000/500) = 0.5, so width becomes 500 and the frame
        // matches the page's 1:2 shape; above 1 the height is cut instead.
        float scale = (float) getHeight() / bitmap.getHeight()
                / ((float) getWidth() / bitmap.getWidth());
        if (scale != 1f) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (scale < 1f) {
                params.width = (int) (scale * getWidth());
            } else if (scale > 1f) {
                params.height = (int) (getHeight() / scale);
            }
            setLayoutParams(params);
        }

        // New layout params only take effect after the next layout pass, so the scale is read in a
        // pre-draw callback, when the resized dimensions are known.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once so the callback runs a single time for this call.
                getViewTreeObserver().removeOnPreDrawListener(this);

                // Taking the smaller ratio keeps the whole page inside the frame in both
                // directions; e.g. a 500x1000 frame with zoom 1000 and negativeZoom 2000 gives
                // min(0.5, 0.5) = 0.5.
                float heightScale = (float) getHeight() / negativeZoom;
                float widthScale = (float) getWidth() / zoom;
                PageSignView.this.scale = Math.min(heightScale, widthScale);

                pageView.setImageBitmap(bitmap);

                // Returning true lets the pending frame draw.
                return true;
            }
        });
    }

    /**
     * Moves the signature view under the finger and keeps the resize handle centred on its
     * bottom-right corner. It returns true for each event so the whole gesture, including the move
     * events, keeps coming here.
     */
    class DragTouchListener implements OnTouchListener {

        private final PointF startPoint = new PointF();
        private final PointF viewOrigin = new PointF();
        private final PointF dragDelta = new PointF();

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startPoint.set(event.getX(), event.getY());
                    viewOrigin.set(view.getX(), view.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Event coordinates are local to the dragged view, which moves with the
                    // finger, so this delta measures movement since the previous event; that is
                    // why viewOrigin is reset to the new position after each move.
                    dragDelta.set(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    view.setX((int)(viewOrigin.x + dragDelta.x));
                    view.setY((int)(viewOrigin.y + dragDelta.y));

                    // Keeps the handle centred on the signature's bottom-right corner after the
                    // move.
                    handleView.setX(view.getX() + view.getWidth() - handleSize / 2);
                    handleView.setY(view.getY() + view.getHeight() - handleSize / 2);
                    viewOrigin.set(view.getX(), view.getY());
                    break;
            }
            return true;
        }
    }

    /**
     * Resizes the signature uniformly about its top-left corner while the handle is dragged. The
     * axis with the larger first movement decides the scale factor for the rest of the gesture,
     * and the size is never allowed below half the handle size.
     */
    class CornerResizeListener implements OnTouchListener {

        private final PointF startPoint = new PointF();
        private final Matrix matrix = new Matrix();
        private final RectF rect = new RectF();

        private boolean resizing;
        private boolean horizontalResize;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startPoint.set(event.getX(), event.getY());
                    // The right and bottom edges come from the handle's centre, which is the
                    // signature's bottom-right corner.
                    rect.set(signatureView.getX(), signatureView.getY(), view.getX() +
                            view.getWidth() / 2, view.getY() + view.getHeight() / 2);
                    // True until the first move, which picks the axis and then clears it.
                    resizing = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;

                    if (resizing) {
                        // Ties go to horizontal; the choice is kept until the next down event.
                        horizontalResize = Math.abs(dx) >= Math.abs(dy);
                        resizing = false;
                    }

                    matrix.reset();

                    float scale;
                    if (horizontalResize) {
                        // Example: a 200x100 rect with dx 20 on the horizontal axis gives 1.1, so
                        // the rect becomes 220x110 and the aspect ratio is kept.
                        scale = (rect.width() + dx) / rect.width();
                    } else {
                        scale = (rect.height() + dy) / rect.height();
                    }
                    // Scaling about the top-left keeps the signature's x and y fixed. mapRect
                    // writes back into rect, so the size builds up across moves, while dx stays
                    // incremental because the handle moves with the corner.
                    matrix.postScale(scale, scale, rect.left, rect.top);
                    matrix.mapRect(rect);

                    float size = Math.min(rect.width(), rect.height());
                    // A collapsed or too-small result is replaced by the current signature scaled
                    // so its smaller side equals half the handle; e.g. a 200x100 signature with a
                    // 72 px handle becomes 72x36.
                    if (scale <= 0f || size < handleSize / 2f) {
                        rect.set(signatureView.getX(), signatureView.getY(),
                                signatureView.getX() + signatureView.getWidth(),
                                signatureView.getY() + signatureView.getHeight());
                        float side = Math.min(signatureView.getWidth(), signatureView.getHeight());
                        scale = handleSize / 2f / side;
                        matrix.reset();
                        matrix.postScale(scale, scale, rect.left, rect.top);
                        matrix.mapRect(rect);
                    }

                    // Re-centres the handle on the new bottom-right corner.
                    view.setX(rect.left + rect.width() - view.getWidth() / 2);
                    view.setY(rect.top + rect.height() - view.getHeight() / 2);

                    // Only the size changes here; the position stays where the drag left it.
                    ViewGroup.LayoutParams lp = signatureView.getLayoutParams();
                    lp.width = (int) rect.width();
                    lp.height = (int) rect.height();
                    signatureView.setLayoutParams(lp);

                    break;
                case MotionEvent.ACTION_UP:
                    resizing = false;
                    break;
            }
            return true;
        }
    }

    /**
     * Converts the signature's view pixels back to page units by dividing by scale; e.g. scale 2
     * turns a 200x80 signature at (100, 40) into 50, 20, 100, 40.
     */
    public Bounds getSignatureRect() {
        return new Bounds(
                (int) (signatureView.getX() / scale),
                (int) (signatureView.getY() / scale),
                (int) (signatureView.getWidth() / scale),
                (int) (signatureView.getHeight() / scale)
        );
    }
}
