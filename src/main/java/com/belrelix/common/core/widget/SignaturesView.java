/*
 * Shows a page image with signature images laid over it, and lets the user select one signature by
 * long press, drag it, resize it with a corner handle popup, or delete it with a popup above it.
 * Signature bounds are kept in the original image's coordinates and multiplied by scale when views
 * are built; drag and resize divide by scale again when the finger lifts. FillImageView resizes
 * the layout to the drawable's aspect ratio; a one-shot pre-draw listener then sets ready and
 * rebuilds the signature views. While a signature is selected, this view is registered on the
 * default EventBus, and a FloatPoint touch-down outside the signature and its handle clears the
 * selection.
 */
package com.belrelix.common.core.widget;

import com.belrelix.common.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.support.v4.view.GestureDetectorCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belrelix.common.core.pojo.Page;

import java.util.ArrayList;

import unnamed.Bounds;
import unnamed.FloatPoint;
import unnamed.ViewUtils;

public class SignaturesView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener {

    /**
     * Callbacks to the host; every call is guarded by a null check, so running without a listener
     * is allowed.
     */
    public interface Listener {

        void onSignaturesChanged(ArrayList<Page.Signature> signatures);

        void onImageBoundsChanged(int left, int top, int width, int height, Drawable image);

        void onSelectionStarted();

        void onSelectionEnded();

        void onImageFitted();
    }

    /**
     * Kept parallel to signatureViews: the view at index i shows the signature at index i, because
     * rebuilding adds both in the same order and deleting removes the same index from both.
     */
    final ArrayList<Page.Signature> signatures = new ArrayList<>();
    final ArrayList<View> signatureViews = new ArrayList<>();

    /**
     * Scratch array for window coordinates, shared by selection, popups and both touch listeners;
     * selectView fills it before showPopups runs later from a post.
     */
    final int[] location = new int[2];

    /**
     * Size of the image in the coordinates that signature bounds use; while either is 0, no
     * signature views are built.
     */
    private int originalWidth;
    private int originalHeight;
    /**
     * Factor from original image coordinates to view pixels, set on each rebuild.
     */
    float scale;

    final FillImageView mainImageView;
    /**
     * Stays false until the first fit has been laid out, so rebuilding before the view has its
     * final size does nothing.
     */
    boolean ready;

    /**
     * Filled by onTouch on the touch-down that starts a long press and handed to
     * MoveTouchListener, so a drag can continue in the same gesture.
     */
    private final PointF touchDownPoint = new PointF();
    private final PointF viewStartPoint = new PointF();

    Listener listener;

    final PopupWindow deletePopup;
    PopupWindow handlePopup;
    int handleSize;
    View selectedView;

    /**
     * False while a signature is selected and for 150 ms after, so taps and pinches that end a
     * selection do not also report image bounds.
     */
    boolean selectionEnabled = true;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetectorCompat gestureDetector;

    /**
     * Before KitKat 24dp is subtracted from the reported top of the image; from KitKat on, nothing
     * is subtracted.
     */
    private int statusBarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 0 : ViewUtils.dpToPx(24);

    public SignaturesView(final Context context) {
        this(context, null);
    }

    public SignaturesView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignaturesView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mainImageView = new FillImageView(getContext());
        mainImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The handle popup is a square handleSize on each side; its touches resize the selected
        // signature.
        final ImageView handleImageView = new ImageView(getContext());
        handleImageView.setOnTouchListener(new HandleTouchListener());
        handleImageView.setImageResource(R.drawable.ic_signature_handle);
        handleSize = ViewUtils.dpToPx(30);
        handlePopup = new PopupWindow(handleImageView, handleSize, handleSize, false);

        // Measured with unspecified specs so the popup can be given the layout's natural size; a
        // click on it deletes the selected signature via onClick.
        final View viewToMeasure = LayoutInflater.from(getContext()).inflate(R.layout.popup_signature_delete, SignaturesView
                .this, false);
        viewToMeasure.setOnClickListener(this);
        viewToMeasure.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        deletePopup = new PopupWindow(viewToMeasure, viewToMeasure.getMeasuredWidth(), viewToMeasure
                .getMeasuredHeight(), false);

        // Reports image bounds at most once per pinch: at the first onScale step that zooms in
        // (factor above 1), after which scaling stays false until the next onScaleBegin.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            boolean scaling;

            @Override
            public boolean onScaleBegin(final ScaleGestureDetector detector) {
                scaling = true;
                return super.onScaleBegin(detector);
            }

            @Override
            public boolean onScale(final ScaleGestureDetector detector) {
                if (scaling && detector.getScaleFactor() > 1) {
                    reportImageBounds();
                    scaling = false;
                }
                return super.onScale(detector);
            }

            @Override
            public void onScaleEnd(final ScaleGestureDetector detector) {
                scaling = false;
                super.onScaleEnd(detector);
            }
        });
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener

                () {
            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                reportImageBounds();
                return true;
            }
        });

        // Added before any signature views, so signatures are drawn above the image.
        addView(mainImageView);
    }

    /**
     * Passes the image's screen position, size and drawable; skipped while selection is disabled.
     */
    void reportImageBounds() {
        if (selectionEnabled && listener != null) {
            final int[] screenLocation = new int[2];
            mainImageView.getLocationOnScreen(screenLocation);
            listener.onImageBoundsChanged(
                    screenLocation[0], screenLocation[1] - statusBarHeight, mainImageView.getWidth(), mainImageView
                            .getHeight(), mainImageView.getDrawable());
        }
    }

    /**
     * Only copies the list; views follow the next rebuildSignatureViews, for example from
     * setOriginalImageSize.
     */
    public void setSignatures(final ArrayList<Page.Signature> signatures) {
        this.signatures.clear();
        this.signatures.addAll(signatures);
    }

    public FillImageView getMainImageView() {
        return mainImageView;
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    /**
     * The scale fits the whole original inside this view. Example: view 1000x1500, original
     * 2000x2000 gives min(0.75, 0.5) = 0.5, so bounds x 400 and width 300 become x 200 and width
     * 150.
     */
    void rebuildSignatureViews() {
        if (ready && originalWidth != 0 && originalHeight != 0) {
            scale = Math.min((float) getHeight() / originalHeight, (float) getWidth() / originalWidth);
            // The selected view goes with the others, so its selection ends here. Nothing has
            // changed, so nothing is saved.
            if (selectedView != null) {
                handlePopup.dismiss();
                deletePopup.dismiss();
                EventBus.getDefault().unregister(this);
                selectedView = null;
                // Selection comes back on after the same 150 ms delay that clearSelection uses.
                mainImageView.postDelayed(this::enableSelection, 150);
            }
            for (View view : signatureViews) {
                removeView(view);
            }
            signatureViews.clear();
            for (final Page.Signature smallSignature : signatures) {
                final ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnLongClickListener(this);
                imageView.setOnTouchListener(this);
                addView(imageView, new LayoutParams(
                        (int) (smallSignature.bounds.width * scale), (int) (smallSignature.bounds.height * scale)));
                imageView.setX(smallSignature.bounds.x * scale);
                imageView.setY(smallSignature.bounds.y * scale);
                // Each image is loaded from the signature's path without Glide's disk cache.
                Glide.with(getContext())
                        .load(smallSignature.path)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .into(imageView);
                signatureViews.add(imageView);
                // The flag is consumed once: the new view is selected right away and the host is
                // told that the list changed.
                if (smallSignature.needEdit) {
                    smallSignature.needEdit = false;
                    selectView(imageView);
                    if (listener != null) {
                        listener.onSignaturesChanged(signatures);
                    }
                }
            }
        }
    }

    /**
     * Changing the original size always triggers a rebuild, which returns early until ready is
     * set.
     */
    public void setOriginalImageSize(final int width, final int height) {
        originalWidth = width;
        originalHeight = height;
        rebuildSignatureViews();
    }

    @Override
    public boolean onLongClick(final View view) {
        // A second signature cannot be selected while one already is; returning false leaves the
        // long press unhandled.
        if (selectedView != null) {
            return false;
        }
        selectView(view);
        return true;
    }

    @Subscribe
    public void onGlobalTouchDown(final FloatPoint point) {
        if (selectedView != null) {
            selectedView.getLocationInWindow(location);
            final int left = location[0];
            final int top = location[1];
            final int right = left + selectedView.getWidth();
            final int bottom = top + selectedView.getHeight();
            if ((point.x >= right - handleSize / 2 && point.x <= right + handleSize / 2)
                    && (point.y >= bottom - handleSize / 2 && point.y <= bottom + handleSize / 2)) {
                // handle clicked
            } else if (point.x < left || point.y < top || point.x > right || point.y > bottom) {
                clearSelection();
            }
        }
    }

    /**
     * The selected view's touch listener is swapped for MoveTouchListener, seeded with the
     * touch-down point that onTouch recorded and clamped to this view's current size. The popups
     * are posted so they are shown after the current event has finished.
     */
    private void selectView(final View view) {
        selectedView = view;
        selectedView.getLocationInWindow(location);
        post(this::showPopups);
        EventBus.getDefault().register(this);
        selectedView.setBackgroundResource(R.drawable.bg_signature_selected);
        selectedView.setOnTouchListener(new MoveTouchListener(touchDownPoint, viewStartPoint, getWidth(), getHeight()));
        selectionEnabled = false;
        if (listener != null) {
            listener.onSelectionStarted();
        }
    }

    /**
     * Centres the handle on the bottom-right corner and the delete popup horizontally above the
     * top edge. Example: location (100,200), view 200x100, handleSize 30 gives the handle at
     * (285,285); a 60x40 delete popup goes to (170,160).
     */
    public void showPopups() {
        int handleX = location[0] + selectedView.getWidth() - handleSize / 2;
        int handleY = location[1] + selectedView.getHeight() - handleSize / 2;
        handlePopup.showAtLocation(selectedView, Gravity.NO_GRAVITY, handleX, handleY);
        deletePopup.showAtLocation(selectedView, Gravity.NO_GRAVITY,
                location[0] + selectedView.getWidth() / 2 - deletePopup.getWidth() / 2,
                location[1] - deletePopup.getHeight());
    }

    /**
     * Restores this view as the signature's touch listener, clears its background, stops listening
     * to the EventBus and sends the current list to the host. Positions and sizes were already
     * written back when the finger lifted.
     */
    public void clearSelection() {
        if (selectedView != null) {
            handlePopup.dismiss();
            deletePopup.dismiss();
            selectedView.setOnTouchListener(this);
            selectedView.setBackgroundResource(android.R.color.transparent);
            EventBus.getDefault().unregister(this);
            selectedView = null;
            if (listener != null) {
                listener.onSignaturesChanged(signatures);
            }
            // re-enable selection after a short delay
            mainImageView.postDelayed(this::enableSelection, 150);
        }
    }

    public void enableSelection() {
        selectionEnabled = true;
    }

    /**
     * ImageView that, once its drawable is known, reshapes the layout so the view has the
     * drawable's aspect ratio.
     */
    public class FillImageView extends ImageView {

        /**
         * Keeps a fit from causing another fit: a size change while false posts a fit and sets it
         * true, and the size change caused by that fit finds it true and resets it.
         */
        private boolean fitPending;

        public FillImageView(final Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            final Drawable drawable = getDrawable();
            if (!fitPending && ready && drawable != null) {
                fitPending = true;
                post(() -> fitImage(drawable));
            } else {
                fitPending = false;
            }
        }

        public void fitImage(final Drawable drawable) {
            applyFit(drawable, true);
        }

        /**
         * The drawable is not set here but posted to fitImage once sizes are known; a null
         * drawable is ignored. init is true only when no drawable was set before, so onImageFitted
         * is sent for that first image.
         */
        @Override
        public void setImageDrawable(Drawable drawable) {
            boolean init = getDrawable() == null;
            if (drawable != null) {
                post(() -> fitImage(drawable, init));
            }
        }

        public void fitImage(final Drawable drawable, final boolean notifyFailure) {
            applyFit(drawable, notifyFailure);
            super.setImageDrawable(drawable);
        }

        /**
         * viewRatio is (height / intrinsic height) / (width / intrinsic width). View 1000x1000
         * with a 500-wide, 1000-high drawable gives 1 / 2 = 0.5, so the width shrinks to 500; a
         * 1000-wide, 500-high drawable gives 2, so the height becomes 500. The changed params
         * object is then applied to the enclosing SignaturesView.
         */
        private void applyFit(final Drawable drawable, boolean notifyFailure) {
            final float viewRatio = (float) getHeight() / drawable.getIntrinsicHeight() / ((float) getWidth() / drawable
                    .getIntrinsicWidth());
            if (viewRatio != 1) {
                final ViewGroup.LayoutParams lp = getLayoutParams();
                if (viewRatio < 1) {
                    lp.width = (int) (viewRatio * getWidth());
                } else if (viewRatio > 1) {
                    lp.height = (int) (getHeight() / viewRatio);
                }
                if (notifyFailure && listener != null) {
                    listener.onImageFitted();
                }
                SignaturesView.this.setLayoutParams(lp);
            } else if (notifyFailure && listener != null) {
                listener.onImageFitted();
            }
            // One-shot listener that removes itself, then marks the view ready and rebuilds the
            // signatures at the fitted size.
            SignaturesView.this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    SignaturesView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                    ready = true;
                    rebuildSignatureViews();
                    return true;
                }
            });

        }

    }

    /**
     * Touch-process only on selected view
     */
    class MoveTouchListener implements OnTouchListener {

        /**
         * Drag handler installed only on the selected signature.
         */
        private final PointF downPoint = new PointF();
        private final PointF startPoint = new PointF();
        private final PointF delta = new PointF();

        /**
         * Container size captured when the signature was selected; the view is clamped inside it.
         */
        private final int maxWidth;
        private final int maxHeight;

        public MoveTouchListener(final PointF touchDown, final PointF viewStart, final int maxWidth, final int
                maxHeight) {
            downPoint.set(touchDown.x, touchDown.y);
            startPoint.set(viewStart.x, viewStart.y);
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downPoint.set(event.getX(), event.getY());
                    startPoint.set(view.getX(), view.getY());
                    if (listener != null) {
                        listener.onSelectionStarted();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Event coordinates are local to the view, which moves with the finger, so
                    // downPoint stays the grab point inside the view and startPoint is reset after
                    // each step. Example: grab at local x 20 with view x 100; the finger moves 5
                    // right, so local x is 25, delta is 5 and the view goes to 105.
                    delta.set(event.getX() - downPoint.x, event.getY() - downPoint.y);
                    int newX = (int) (startPoint.x + delta.x);
                    int newY = (int) (startPoint.y + delta.y);
                    // Keeps the view fully inside 0..maxWidth and 0..maxHeight.
                    if (newX < 0) {
                        newX = 0;
                    } else if (newX + view.getWidth() > maxWidth) {
                        newX = maxWidth - view.getWidth();
                    }
                    if (newY < 0) {
                        newY = 0;
                    } else if (newY + view.getHeight() > maxHeight) {
                        newY = maxHeight - view.getHeight();
                    }
                    view.setX(newX);
                    view.setY(newY);
                    view.getLocationInWindow(location);
                    // Popups follow the view by the same corner and top-centre rules as
                    // showPopups.
                    handlePopup.update(location[0] + view.getWidth() - handlePopup.getWidth() / 2,
                            location[1] + view.getHeight() - handlePopup.getHeight() / 2, -1, -1);
                    deletePopup.update(location[0] + view.getWidth() / 2 - deletePopup.getWidth() / 2,
                            location[1] - deletePopup.getHeight(), -1, -1);
                    startPoint.set(view.getX(), view.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Writes the final position back in original coordinates; at scale 0.5, view x
                    // 105 is stored as 210.
                    final int i = signatureViews.indexOf(view);
                    final Bounds boundsPoint = signatures.get(i).bounds;
                    boundsPoint.x = (int) (view.getX() / scale);
                    boundsPoint.y = (int) (view.getY() / scale);
                    if (listener != null) {
                        listener.onSelectionEnded();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

    }

    /**
     * Resizes selectedView while the handle is dragged
     */
    class HandleTouchListener implements OnTouchListener {

        /**
         * Offset between the handle's computed position and the raw finger, so the first move
         * starts with dx and dy near 0.
         */
        private final PointF offset = new PointF();
        private final Matrix matrix = new Matrix();
        private final RectF bounds = new RectF();

        private int handleX;
        private int handleY;

        /**
         * The first move locks the axis that drives scaling, chosen by the larger of |dx| and
         * |dy|; one factor is then used for both sides, so the aspect ratio is kept.
         */
        private boolean firstMove;
        private boolean resizeHorizontally;

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    selectedView.getLocationInWindow(location);
                    final int right = location[0] + selectedView.getWidth();
                    final int bottom = location[1] + selectedView.getHeight();
                    handleX = right - handleSize / 2;
                    handleY = bottom - handleSize / 2;
                    offset.set(handleX - event.getRawX(), handleY - event.getRawY());
                    bounds.set(selectedView.getX(), selectedView.getY(),
                            selectedView.getX() + selectedView.getWidth(),
                            selectedView.getY() + selectedView.getHeight());
                    firstMove = true;
                    if (listener != null) {
                        listener.onSelectionStarted();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    firstMove = false;
                    // Stores the new size in original coordinates, dividing by scale as dragging
                    // does for position.
                    final int i = signatureViews.indexOf(selectedView);
                    final Bounds newSize = signatures.get(i).bounds;
                    newSize.width = (int) (selectedView.getWidth() / scale);
                    newSize.height = (int) (selectedView.getHeight() / scale);
                    if (listener != null) {
                        listener.onSelectionEnded();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // handleX and handleY are updated after each move and bounds is mapped in
                    // place, so each step scales by the finger's movement since the last step.
                    // Example: width 100 and dx 10 give 1.1, so the width becomes 110.
                    float dx = event.getRawX() + offset.x - handleX;
                    float dy = event.getRawY() + offset.y - handleY;
                    if (firstMove) {
                        resizeHorizontally = Math.abs(dx) >= Math.abs(dy);
                        firstMove = false;
                    }
                    matrix.reset();
                    float scale;
                    if (resizeHorizontally) {
                        scale = Math.max(0, (bounds.width() + dx) / bounds.width());
                    } else {
                        scale = Math.max(0, (bounds.height() + dy) / bounds.height());
                    }
                    // Scaling about the top-left corner keeps left and top fixed, so only the
                    // right and bottom edges move.
                    matrix.postScale(scale, scale, bounds.left, bounds.top);
                    matrix.mapRect(bounds);
                    if (scale <= 1) {
                        // Smallest size: if the shorter side would drop below handleSize / 2, it
                        // is set to exactly that. Example: handleSize 30 and a 40x20 view give 15
                        // / 20 = 0.75, so 30x15.
                        if (Math.min(bounds.width(), bounds.height()) < handleSize / 2f) {
                            bounds.set(bounds.left, bounds.top, bounds.left + selectedView.getWidth(),
                                    bounds.top + selectedView.getHeight());
                            scale = ((float) handleSize / 2) / Math.min(selectedView.getWidth(), selectedView
                                    .getHeight());
                            matrix.reset();
                            matrix.postScale(scale, scale, bounds.left, bounds.top);
                            matrix.mapRect(bounds);
                        }
                    } else if (scale > 1) {
                        // If the right edge would pass this view's width, the scale is chosen so
                        // it lands on it. Example: width 1000, left 800, view width 150 gives 200
                        // / 150, so the width becomes 200.
                        if (bounds.right > SignaturesView.this.getWidth()) {
                            bounds.set(bounds.left, bounds.top, bounds.left + selectedView.getWidth(),
                                    bounds.top + selectedView.getHeight());
                            scale = ((float) getWidth() - bounds.left) / selectedView.getWidth();
                            matrix.reset();
                            matrix.postScale(scale, scale, bounds.left, bounds.top);
                            matrix.mapRect(bounds);
                        }
                        // The same limit for the bottom edge, again computed from the view's
                        // current size.
                        if (bounds.bottom > SignaturesView.this.getHeight()) {
                            bounds.set(bounds.left, bounds.top, bounds.left + selectedView.getWidth(),
                                    bounds.top + selectedView
                                            .getHeight());
                            scale = ((float) getHeight() - bounds.top) / selectedView.getHeight();
                            matrix.reset();
                            matrix.postScale(scale, scale, bounds.left, bounds.top);
                            matrix.mapRect(bounds);
                        }
                    }
                    // location still holds the top-left corner from touch-down, which resizing
                    // does not move.
                    handleX = (int) (location[0] + bounds.width() - handleSize / 2);
                    handleY = (int) (location[1] + bounds.height() - handleSize / 2);
                    handlePopup.update(handleX, handleY, -1, -1);
                    deletePopup.update(location[0] + selectedView.getWidth() / 2 - deletePopup.getWidth() / 2,
                            location[1] - deletePopup.getHeight(), -1, -1);
                    // The new size takes effect on the next layout pass.
                    final ViewGroup.LayoutParams lp = selectedView.getLayoutParams();
                    lp.width = (int) bounds.width();
                    lp.height = (int) bounds.height();
                    selectedView.setLayoutParams(lp);
                    break;
            }
            return true;
        }

    }

    /**
     * Consumes every event on the background so the pinch and tap detectors see whole gestures.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing on detach dismisses the popups and unregisters from the EventBus.
        if (selectedView != null) {
            clearSelection();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Touch handler for signatures that are not selected. It feeds the detectors and records where
     * a drag would start, returning false so the view's own long-click detection still runs.
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownPoint.set(event.getX(), event.getY());
                viewStartPoint.set(view.getX(), view.getY());
                break;
        }
        return false;
    }

    @Override
    public void onClick(final View view) {
        // Removes the same index from both lists to keep them parallel; clearSelection then sends
        // the shortened list to the host.
        final int i = signatureViews.indexOf(selectedView);
        signatures.remove(i);
        signatureViews.remove(i);
        removeView(selectedView);
        clearSelection();
    }

}
