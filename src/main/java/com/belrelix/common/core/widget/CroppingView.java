/*
 * Shows a bitmap in an inner container and overlays a draggable four-corner crop shape, with four
 * edge-midpoint handles, a center handle and a zoomed magnifier while a corner is dragged.
 * setCroppingPoints stores a CroppingData request. Once FillImageView.fitImage's pre-draw listener
 * has recorded imageRect and set layoutReady, applyCroppingPoints derives the image-to-view scale
 * and setPoints places the corner handle views. Touch listeners move those views inside imageRect,
 * with corner and edge drags also rejecting non-convex shapes, and on release report getPoints in
 * image coordinates. dispatchDraw re-derives the midpoint and center handles from the corners and
 * paints the path on every frame.
 */
package com.belrelix.common.core.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrelix.common.core.R;
import com.belrelix.common.core.pojo.MatData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AnimationListeners;
import unnamed.FitImageTasks;
import unnamed.PointComparators;
import unnamed.ViewUtils;

/**
 * Handles are child ImageViews positioned with setX/setY. A handle's top-left sits halfPointSize
 * up and left of the point it stands for, so every conversion between handle position and point
 * adds or subtracts halfPointSize.
 */
public class CroppingView extends FrameLayout {

    /**
     * onCropStart fires on ACTION_DOWN on any handle. onPointsChanged receives getPoints() on
     * ACTION_UP or ACTION_CANCEL.
     */
    public interface CroppingViewListener {
        void onCropStart();

        void onPointsChanged(ArrayList<MatData.DrawPoint> points);
    }

    /**
     * Rebuilt at the start of every dispatchDraw, so translating it in place for the magnifier
     * does not carry over to the next frame.
     */
    private Path cropPath = new Path();
    /**
     * View pixels per image pixel, set in applyCroppingPoints. It stays 1 until then, so setPoints
     * and getPoints called earlier treat image coordinates as view coordinates.
     */
    private float scale = 1;
    /**
     * Center of the corner handle being dragged, in this view's coordinates. CornerTouchListener
     * writes it and the magnifier centers its zoom on it.
     */
    PointF touchCenter = new PointF();
    /**
     * Reused each frame, first for the shader's local matrix and then for mapping the clip
     * rectangle, so drawing allocates no matrices.
     */
    private Matrix matrix = new Matrix();
    /**
     * Filled on the first isConvex call and then updated in place. It holds handle top-left
     * positions, and because all four share the same offset, convexity is the same as for the
     * handle centers.
     */
    private final List<PointF> cornerPoints = new ArrayList<>();

    Paint borderPaint;
    Paint fillPaint;
    private Paint outlinePaint;
    private Paint maskPaint;

    /**
     * Corner handles. setPoints, getPoints, isConvex and the path all walk them in the order
     * topLeft, bottomLeft, bottomRight, topRight.
     */
    final ImageView topLeft;
    final ImageView topRight;
    final ImageView bottomLeft;
    final ImageView bottomRight;
    private final ImageView leftMid;
    private final ImageView topMid;
    private final ImageView bottomMid;
    private final ImageView rightMid;
    /**
     * While this handle is dragged its tag is non-null, which stops dispatchDraw from snapping it
     * to the average of the corners.
     */
    private ImageView centerHandle;
    /**
     * True only between ACTION_DOWN and ACTION_UP/CANCEL on a corner handle; it enables the
     * magnifier in dispatchDraw.
     */
    boolean touching;
    /**
     * Integer half of the handle size, so an odd size rounds down (for example 49 gives 24).
     */
    int halfPointSize;
    private int pointViewSize;
    /**
     * Y of the magnifier center. The constructor measures it from the view top, and the pre-draw
     * listener in fitImage moves it down by imageRect.top.
     */
    float circleCenterY;
    int circleRadius;
    int circleMargin;
    /**
     * Holds the BitmapShader for the magnifier; the shader's local matrix is rewritten on every
     * magnified frame.
     */
    Paint imagePaint;
    /**
     * imageRect mapped through the magnifier's translate-and-zoom, so the lens can tell image area
     * from area outside the bitmap.
     */
    private final Rect clipBounds = new Rect();
    private final RectF clipBoundsF = new RectF();

    private int strokeWidth;
    CroppingViewListener listener;
    /**
     * Bounds of imageView within its parent container, set by the pre-draw listener. It is empty
     * (all zero) before that, and every clamp on handle movement reads it.
     */
    final Rect imageRect;
    /**
     * Multiplies stroke widths and dot radii when drawing; setPoints resets it to 1.
     */
    private float pointSizeScale = 1f;
    private Path circlePath;
    /**
     * Smaller of the two view-to-bitmap size ratios from fitImage; it scales the shader so the
     * magnified bitmap matches what is on screen.
     */
    float imageScale;
    final FillImageView imageView;
    /**
     * Null until the first non-null drawable is set; the magnifier is skipped while it is null.
     */
    BitmapShader shader;
    FrameLayout imageContainer;
    /**
     * Set once by the pre-draw listener. Until then setCroppingPoints only stores its request.
     */
    boolean layoutReady;
    /**
     * Most recent crop request still waiting for layout; a newer request replaces it, and
     * applyCroppingPoints clears it.
     */
    CroppingData pendingCrop;

    public CroppingView(Context context,   AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Below API 19 the whole view draws in a software layer, including the magnifier's
        // clipPath and DIFFERENCE clip.
        if (Build.VERSION.SDK_INT < 19) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        pointViewSize = getContext().getResources().getDimensionPixelSize(R.dimen.crop_point_view_size);
        halfPointSize = pointViewSize / 2;
        // The magnifier is 50dp in radius with a 16dp margin, so its center starts 66dp below the
        // top and its top edge 16dp below it.
        circleRadius = ViewUtils.dpToPx(50);
        circleMargin = ViewUtils.dpToPx(16);
        circleCenterY = circleRadius + circleMargin;
        circlePath = new Path();

        // getWidth and getHeight are still 0 during construction, so every handle starts at or
        // near the origin and hidden; setPoints gives the real positions.
        topLeft = createHandle(0, 0);
        topRight = createHandle(getWidth(), 0);
        bottomLeft = createHandle(0, getHeight());
        bottomRight = createHandle(getWidth(), getHeight());

        leftMid = createHandle(0, getHeight() / 2);
        // Each midpoint handle drags the two corners at the ends of its edge: leftMid joins
        // topLeft and bottomLeft, topMid joins topLeft and topRight, and so on.
        leftMid.setOnTouchListener(new CroppingView.EdgeTouchListener(topLeft, bottomLeft));
        topMid = createHandle(0, getWidth() / 2);
        topMid.setOnTouchListener(new CroppingView.EdgeTouchListener(topLeft, topRight));
        bottomMid = createHandle(0, getHeight() / 2);
        bottomMid.setOnTouchListener(new CroppingView.EdgeTouchListener(bottomLeft, bottomRight));
        rightMid = createHandle(0, getHeight() / 2);
        rightMid.setOnTouchListener(new CroppingView.EdgeTouchListener(topRight, bottomRight));

        // The center handle's CornerTouchListener from createHandle is replaced here, so dragging
        // it moves the whole shape.
        centerHandle = createHandle(getWidth() / 2, getHeight() / 2);
        centerHandle.setOnTouchListener(new MoveTouchListener());


        // Resizes this view to the bitmap's aspect ratio and installs the magnifier shader
        // whenever it gets a drawable.
        imageView = new FillImageView(getContext());
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageRect = new Rect();

        imageContainer = new FrameLayout(context);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        imageContainer.setLayoutParams(containerParams);
        imageContainer.setBackgroundResource(R.drawable.shadow);
        imageContainer.addView(imageView);
        // Hidden until fitImage handles the first image.
        imageContainer.setVisibility(INVISIBLE);

        // The container is added first so the handles draw above the image.
        addView(imageContainer);
        addView(topLeft);
        addView(topRight);
        addView(leftMid);
        addView(topMid);
        addView(bottomMid);
        addView(rightMid);
        addView(bottomLeft);
        addView(bottomRight);
        addView(centerHandle);

        initPaints();
    }

    public CroppingView(Context context) {
        this(context, null);
    }

    public CroppingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * fillPaint's alpha of 51 out of 255 gives about 20% opacity. Touch handlers set the alpha
     * again after each setColor, because setColor replaces it with the color's own alpha.
     */
    private void initPaints() {
        strokeWidth = ViewUtils.dpToPx(1);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.main_blue));
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.main_blue));
        fillPaint.setAlpha(51);
        fillPaint.setStyle(Paint.Style.FILL);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(ContextCompat.getColor(getContext(), R.color.overlay_60));
        imagePaint = new Paint();
    }

    /**
     * Before layout the request waits for the pre-draw listener in fitImage. Afterwards it is
     * applied at once, and a null argument then throws at the field access.
     */
    public void setCroppingPoints(CroppingData pendingCrop) {
        this.pendingCrop = pendingCrop;
        if (layoutReady) {
            applyCroppingPoints(pendingCrop.width, pendingCrop.height, pendingCrop.points, pendingCrop.animate);
        }
    }

    /**
     * Takes the smaller ratio so the whole image fits. For example, imageView 600x800 and image
     * 1200x1200 give min(0.5, 0.667) = 0.5. A width or height of 0 divides to Infinity.
     */
    void applyCroppingPoints(int width, int height, ArrayList<MatData.DrawPoint> points, boolean animate) {
        scale = Math.min(imageView.getWidth() / (float) width, imageView.getHeight() / (float) height);
        setPoints(points, animate);
        showHandles();
        pendingCrop = null;
    }

    /**
     * Converts image coordinates to handle positions as x * scale + imageRect.left -
     * halfPointSize. For example, x 100, scale 0.5, left 20 and halfPointSize 24 give 46. Input
     * indices map 1 to topLeft, 2 to bottomLeft, 3 to bottomRight and 0 to topRight.
     */
    public void setPoints(ArrayList<MatData.DrawPoint> points, boolean animate) {
        pointSizeScale = 1;
        final float firstPointX;
        final float firstPointY;
        final float secondPointX;
        final float secondPointY;
        final float thirdPointX;
        final float thirdPointY;
        final float forthPointX;
        final float forthPointY;
        // A null list, or any size other than four, falls back to the corners of imageRect:
        // topLeft goes to its top-right, bottomLeft to bottom-right, bottomRight to bottom-left
        // and topRight to top-left.
        if (points != null && points.size() == 4) {
            firstPointX = (float) (points.get(1).x) * scale - halfPointSize + imageRect.left;
            firstPointY = (float) points.get(1).y * scale - halfPointSize + imageRect.top;
            secondPointX = (float) points.get(2).x * scale - halfPointSize + imageRect.left;
            secondPointY = (float) points.get(2).y * scale - halfPointSize + imageRect.top;
            thirdPointX = (float) points.get(3).x * scale - halfPointSize + imageRect.left;
            thirdPointY = (float) points.get(3).y * scale - halfPointSize + imageRect.top;
            forthPointX = (float) points.get(0).x * scale - halfPointSize + imageRect.left;
            forthPointY = (float) points.get(0).y * scale - halfPointSize + imageRect.top;
        } else {
            firstPointX = imageRect.right - halfPointSize;
            firstPointY = -halfPointSize + imageRect.top;
            secondPointX = imageRect.right - halfPointSize;
            secondPointY = imageRect.bottom - halfPointSize;
            thirdPointX = -halfPointSize + imageRect.left;
            thirdPointY = imageRect.bottom - halfPointSize;
            forthPointX = -halfPointSize + imageRect.left;
            forthPointY = -halfPointSize + imageRect.top;
        }

        if (animate) {
            ObjectAnimator topLeftXAnim = ObjectAnimator.ofFloat(topLeft, "x", firstPointX);
            ObjectAnimator topLeftYAnim = ObjectAnimator.ofFloat(topLeft, "y", firstPointY);
            ObjectAnimator bottomLeftXAnim = ObjectAnimator.ofFloat(bottomLeft, "x", secondPointX);
            ObjectAnimator bottomLeftYAnim = ObjectAnimator.ofFloat(bottomLeft, "y", secondPointY);
            ObjectAnimator bottomRightXAnim = ObjectAnimator.ofFloat(bottomRight, "x", thirdPointX);
            ObjectAnimator bottomRightYAnim = ObjectAnimator.ofFloat(bottomRight, "y", thirdPointY);
            ObjectAnimator topRightXAnim = ObjectAnimator.ofFloat(topRight, "x", forthPointX);
            ObjectAnimator topRightYAnim = ObjectAnimator.ofFloat(topRight, "y", forthPointY);

            // Only the first animator gets the update listener built from this view. All eight
            // share one duration and start together, so its per-frame callback follows the whole
            // set.
            topLeftXAnim.addUpdateListener(AnimationListeners.create(this));

            AnimatorSet set = new AnimatorSet();
            set.setDuration(250);
            set.playTogether(topLeftXAnim, topLeftYAnim, bottomLeftXAnim, bottomLeftYAnim, bottomRightXAnim, bottomRightYAnim, topRightXAnim, topRightYAnim);
            set.start();
        } else {
            topLeft.setX(firstPointX);
            topLeft.setY(firstPointY);
            bottomLeft.setX(secondPointX);
            bottomLeft.setY(secondPointY);
            bottomRight.setX(thirdPointX);
            bottomRight.setY(thirdPointY);
            topRight.setX(forthPointX);
            topRight.setY(forthPointY);
        }
    }

    /**
     * Invalidates so dispatchDraw redraws the path and midpoints while the corners animate; the
     * animator argument is not read.
     */
    public void onAnimationFrame(ValueAnimator animation1) {
        invalidate();
    }

    /**
     * Reverses setPoints as (x + halfPointSize - imageRect.left) / scale; for example (46 + 24 -
     * 20) / 0.5 = 100. The result is then reordered by position, so output order does not follow
     * handle identity.
     */
    public ArrayList<MatData.DrawPoint> getPoints() {
        ArrayList<MatData.DrawPoint> points = new ArrayList<>();
        points.add(new MatData.DrawPoint((topLeft.getX() + halfPointSize - imageRect.left) / scale, (topLeft.getY() + halfPointSize - imageRect.top) / scale));
        points.add(new MatData.DrawPoint((bottomLeft.getX() + halfPointSize - imageRect.left) / scale, (bottomLeft.getY() + halfPointSize - imageRect.top) / scale));
        points.add(new MatData.DrawPoint((bottomRight.getX() + halfPointSize - imageRect.left) / scale, (bottomRight.getY() + halfPointSize - imageRect.top) / scale));
        points.add(new MatData.DrawPoint((topRight.getX() + halfPointSize - imageRect.left) / scale, (topRight.getY() + halfPointSize - imageRect.top) / scale));
        orderPoints(points);
        return points;
    }

    /**
     * Orders two points by ascending y using Double.compare.
     */
    public static int compareByY(MatData.DrawPoint lhs, MatData.DrawPoint rhs) {
        return Double.compare(lhs.y, rhs.y);
    }

    // Sorts by y, then orders the top pair left-to-right and the bottom pair right-to-left.
    private static void orderPoints(List<MatData.DrawPoint> points) {
        // Requires exactly four points, which getPoints always supplies; fewer would throw
        // IndexOutOfBoundsException at the index reads below.
        Collections.sort(points, PointComparators.create());
        // The first two entries are the two smallest-y points, and they are swapped so the smaller
        // x comes first. For example, (10,5),(2,7) becomes (2,7),(10,5).
        if (points.get(0).x > points.get(1).x) {
            MatData.DrawPoint p0 = points.get(0);
            points.set(0, points.get(1));
            points.set(1, p0);
        }
        // The two largest-y points are swapped so the larger x comes first. The list then runs
        // top-left, top-right, bottom-right, bottom-left for a typical shape.
        if (points.get(2).x < points.get(3).x) {
            MatData.DrawPoint p2 = points.get(2);
            points.set(2, points.get(3));
            points.set(3, p2);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the path, dots and magnifier lie on top of the image and the
        // handle views.
        super.dispatchDraw(canvas);

        // a - (a - b) / 2 equals (a + b) / 2, so each midpoint handle sits halfway between its
        // corners; for example, 100 and 300 give 200. Doing this every frame keeps the midpoints
        // in step with any corner change.
        leftMid.setX(bottomLeft.getX() - (bottomLeft.getX() - topLeft.getX()) / 2);
        leftMid.setY(bottomLeft.getY() - (bottomLeft.getY() - topLeft.getY()) / 2);
        bottomMid.setX(bottomRight.getX() - (bottomRight.getX() - bottomLeft.getX()) / 2);
        bottomMid.setY(bottomRight.getY() - (bottomRight.getY() - bottomLeft.getY()) / 2);
        rightMid.setX(topRight.getX() - (topRight.getX() - bottomRight.getX()) / 2);
        rightMid.setY(topRight.getY() - (topRight.getY() - bottomRight.getY()) / 2);
        topMid.setX(topLeft.getX() - (topLeft.getX() - topRight.getX()) / 2);
        topMid.setY(topLeft.getY() - (topLeft.getY() - topRight.getY()) / 2);

        if (centerHandle.getTag() == null) {
            // The center handle is the mean of the four corner positions unless MoveTouchListener
            // has tagged it as dragged.
            centerHandle.setX((topLeft.getX() + bottomLeft.getX() + bottomRight.getX() + topRight.getX()) / 4);
            centerHandle.setY((topLeft.getY() + bottomLeft.getY() + bottomRight.getY() + topRight.getY()) / 4);
        }

        cropPath.reset();
        // The path runs through the handle centers in handle order and closes back on topLeft.
        cropPath.moveTo(topLeft.getX() + halfPointSize, topLeft.getY() + halfPointSize);
        cropPath.lineTo(bottomLeft.getX() + halfPointSize, bottomLeft.getY() + halfPointSize);
        cropPath.lineTo(bottomRight.getX() + halfPointSize, bottomRight.getY() + halfPointSize);
        cropPath.lineTo(topRight.getX() + halfPointSize, topRight.getY() + halfPointSize);
        cropPath.lineTo(topLeft.getX() + halfPointSize, topLeft.getY() + halfPointSize);

        // Stroke widths are set again each frame so setPointSizeScale takes effect on the next
        // draw.
        borderPaint.setStrokeWidth(strokeWidth * pointSizeScale);
        outlinePaint.setStrokeWidth(strokeWidth * pointSizeScale);
        canvas.drawPath(cropPath, borderPaint);
        canvas.drawPath(cropPath, fillPaint);

        // Dots are drawn only after showHandles has made the handles visible. Their radius is
        // halfPointSize / 6 in integer division times pointSizeScale; for example, 24 gives 4 px
        // at scale 1.
        if (topLeft.getVisibility() == VISIBLE) {
            // borderPaint is switched to FILL for the blue dots and back to STROKE, because the
            // path and magnifier outline after this expect a stroke.
            borderPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(topLeft.getX() + halfPointSize, topLeft.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, borderPaint);
            canvas.drawCircle(bottomLeft.getX() + halfPointSize, bottomLeft.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, borderPaint);
            canvas.drawCircle(bottomRight.getX() + halfPointSize, bottomRight.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, borderPaint);
            canvas.drawCircle(topRight.getX() + halfPointSize, topRight.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, borderPaint);
            canvas.drawCircle(leftMid.getX() + halfPointSize, leftMid.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, borderPaint);
            canvas.drawCircle(bottomMid.getX() + halfPointSize, bottomMid.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, borderPaint);
            canvas.drawCircle(rightMid.getX() + halfPointSize, rightMid.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, borderPaint);
            canvas.drawCircle(topMid.getX() + halfPointSize, topMid.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, borderPaint);
            canvas.drawCircle(centerHandle.getX() + halfPointSize, centerHandle.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, borderPaint);
            borderPaint.setStyle(Paint.Style.STROKE);

            // A white stroked ring goes around each blue dot at the same radius.
            canvas.drawCircle(topLeft.getX() + halfPointSize, topLeft.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, outlinePaint);
            canvas.drawCircle(bottomLeft.getX() + halfPointSize, bottomLeft.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, outlinePaint);
            canvas.drawCircle(bottomRight.getX() + halfPointSize, bottomRight.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, outlinePaint);
            canvas.drawCircle(topRight.getX() + halfPointSize, topRight.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, outlinePaint);
            canvas.drawCircle(leftMid.getX() + halfPointSize, leftMid.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, outlinePaint);
            canvas.drawCircle(bottomMid.getX() + halfPointSize, bottomMid.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, outlinePaint);
            canvas.drawCircle(rightMid.getX() + halfPointSize, rightMid.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, outlinePaint);
            canvas.drawCircle(topMid.getX() + halfPointSize, topMid.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, outlinePaint);
            canvas.drawCircle(centerHandle.getX() + halfPointSize, centerHandle.getY() + halfPointSize, (halfPointSize / 6) * pointSizeScale, outlinePaint);
        }

        // Magnifier around the dragged corner, placed in the opposite top corner when it would cover the touch
        if (touching && shader != null) {
            // The lens normally sits at imageRect.right - r - m. It moves to imageRect.left + r +
            // m when the touch falls inside its area. For example, with right 1000, r 150, m 48
            // and circleCenterY 198, a touch at (900,100) passes both tests (900 > 652 and 100 <
            // 396), so x becomes 198.
            final int x = touchCenter.x > imageRect.right - circleRadius * 2 - circleMargin && touchCenter.y < circleCenterY + circleRadius + circleMargin ? imageRect.left + circleRadius + circleMargin : imageRect.right - circleRadius - circleMargin;

            // The bitmap is scaled to on-screen size, shifted so the image point under touchCenter
            // lands on the lens center, then zoomed 2x about that center.
            matrix.reset();
            matrix.postScale(imageScale, imageScale);
            matrix.postTranslate(x - touchCenter.x + imageRect.left, circleCenterY - touchCenter.y + imageRect.top);
            matrix.postScale(2, 2, x, circleCenterY);
            imagePaint.getShader().setLocalMatrix(matrix);

            // imageRect goes through the same shift and 2x zoom without imageScale, giving the
            // lens-space outline of the bitmap.
            clipBounds.set(imageRect);
            clipBoundsF.set(clipBounds);
            matrix.reset();
            matrix.postTranslate(x - touchCenter.x, circleCenterY - touchCenter.y);
            matrix.postScale(2, 2, x, circleCenterY);
            matrix.mapRect(clipBoundsF);
            clipBounds.set((int) clipBoundsF.left, (int) clipBoundsF.top, (int) clipBoundsF.right, (int) clipBoundsF.bottom);

            canvas.save();
            // The zoomed image is drawn only inside the mapped bitmap bounds. Outside them, CLAMP
            // tiling would otherwise smear edge pixels across the lens.
            canvas.clipRect(clipBounds);
            canvas.drawCircle(x, circleCenterY, circleRadius, imagePaint);
            canvas.restore();

            canvas.save();
            // The part of the lens outside the bitmap bounds is filled with the overlay mask color
            // instead.
            canvas.clipRect(clipBounds, Region.Op.DIFFERENCE);
            canvas.drawCircle(x, circleCenterY, circleRadius, maskPaint);
            canvas.restore();

            canvas.drawCircle(x, circleCenterY, circleRadius, borderPaint);

            circlePath.reset();
            // The circle is also built as a path so it can serve as the clip for the crop outline
            // below.
            circlePath.addCircle(x, circleCenterY, circleRadius, Path.Direction.CW);
            canvas.drawPath(circlePath, borderPaint);

            canvas.save();
            canvas.clipPath(circlePath);
            // The crop shape is shifted by the lens offset without the 2x zoom and clipped to the
            // circle. This changes cropPath itself, which is rebuilt on the next frame.
            matrix.reset();
            matrix.postTranslate(x - touchCenter.x, circleCenterY - touchCenter.y);

            cropPath.transform(matrix);
            canvas.drawPath(cropPath, borderPaint);
            canvas.drawPath(cropPath, fillPaint);

            canvas.restore();
        }
    }

    /**
     * Every handle is a pointViewSize square that starts GONE with a CornerTouchListener; the edge
     * and center handles get their listener replaced afterwards.
     */
    private ImageView createHandle(int fromX, int fromY) {
        ImageView handle = new ImageView(getContext());
        LayoutParams params = new LayoutParams(pointViewSize, pointViewSize);
        handle.setLayoutParams(params);
        handle.setX(fromX);
        handle.setY(fromY);
        handle.setOnTouchListener(new CornerTouchListener());
        handle.setVisibility(GONE);
        return handle;
    }

    /**
     * Corner handle order defines the polygon's edge order for this test.
     */
    public boolean isConvex() {
        if (cornerPoints.isEmpty()) {
            cornerPoints.add(new PointF(topLeft.getX(), topLeft.getY()));
            cornerPoints.add(new PointF(bottomLeft.getX(), bottomLeft.getY()));
            cornerPoints.add(new PointF(bottomRight.getX(), bottomRight.getY()));
            cornerPoints.add(new PointF(topRight.getX(), topRight.getY()));
        } else {
            cornerPoints.get(0).set(topLeft.getX(), topLeft.getY());
            cornerPoints.get(1).set(bottomLeft.getX(), bottomLeft.getY());
            cornerPoints.get(2).set(bottomRight.getX(), bottomRight.getY());
            cornerPoints.get(3).set(topRight.getX(), topRight.getY());
        }

        // The quadrilateral is convex when every turn has the same cross product sign
        float previousCrossProduct = 0;
        // The expression equals ab.y*(c.x - a.x) - ab.x*(c.y - a.y), the side of line ab that c
        // lies on. For the square (0,0),(0,10),(10,10),(10,0), steps 0 and 1 both give 100.
        for (int i = 0; i < cornerPoints.size(); i++) {
            PointF a = cornerPoints.get(i);
            PointF b = cornerPoints.get((i + 1) % cornerPoints.size());
            PointF ab = new PointF();
            ab.x = b.x - a.x;
            ab.y = b.y - a.y;
            PointF c = cornerPoints.get((i + 2) % cornerPoints.size());
            if (i == 0) {
                // Only the first turn's value is kept, and every later turn is compared against
                // it. A zero value, from collinear points, never causes a false result.
                previousCrossProduct = c.x * ab.y - c.y * ab.x + ab.x * a.y - ab.y * a.x;
            } else {
                float crossProduct = c.x * ab.y - c.y * ab.x + ab.x * a.y - ab.y * a.x;
                if ((crossProduct > 0 && previousCrossProduct < 0) || (crossProduct < 0 && previousCrossProduct > 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * topLeft stands for all nine handles, since they are shown together; dispatchDraw uses the
     * same check to decide whether to draw dots.
     */
    private void showHandles() {
        if (topLeft.getVisibility() == GONE) {
            topLeft.setVisibility(VISIBLE);
            bottomLeft.setVisibility(VISIBLE);
            bottomRight.setVisibility(VISIBLE);
            topRight.setVisibility(VISIBLE);
            leftMid.setVisibility(VISIBLE);
            bottomMid.setVisibility(VISIBLE);
            rightMid.setVisibility(VISIBLE);
            topMid.setVisibility(VISIBLE);
            centerHandle.setVisibility(VISIBLE);
        }
    }

    /**
     * An inner class, so it writes the outer view's shader, imagePaint, imageScale, imageRect and
     * layout state.
     */
    public class FillImageView extends ImageView {

        public FillImageView(Context context) {
            super(context);
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            // A null drawable is ignored, and the previous image and shader stay. A drawable that
            // is not a BitmapDrawable throws ClassCastException at the cast.
            if (drawable != null) {
                final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                // True when no drawable was set before; only then does fitImage reveal the
                // container and use WRAP_CONTENT sizing.
                final boolean first = getDrawable() == null;
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                imagePaint.setShader(shader);
                // Fitting is posted to the view's queue rather than run inside setImageDrawable.
                post(FitImageTasks.create(this, bitmap, first, drawable));
            }
        }

        /**
         * diff is verticalRatio / horizontalRatio. For example, a 1000x1000 view with a 2000x1000
         * bitmap gives 1.0 / 0.5 = 2, so the height becomes 500 and imageScale 0.5; a 1000x2000
         * bitmap gives 0.5, so the width becomes 500.
         */
        public void fitImage(Bitmap bitmap, boolean first, Drawable drawable) {
            final float verticalRatio = getHeight() / (float) bitmap.getHeight();
            final float horizontalRatio = getWidth() / (float) bitmap.getWidth();

            final float diff = verticalRatio / horizontalRatio;
            imageScale = Math.min(verticalRatio, horizontalRatio);
            if (diff != 1) {
                // These are this CroppingView's params as set by its parent. For the first image,
                // the computed width or height is overwritten with WRAP_CONTENT before being
                // applied.
                final ViewGroup.LayoutParams params = CroppingView.this.getLayoutParams();
                if (diff < 1) {
                    params.width = (int) (getWidth() * diff);
                } else if (diff > 1) {
                    params.height = (int) (getHeight() / diff);
                }
                if (first) {
                    params.width = LayoutParams.WRAP_CONTENT;
                    params.height = LayoutParams.WRAP_CONTENT;
                    imageContainer.setVisibility(VISIBLE);
                }
                CroppingView.this.setLayoutParams(params);
            } else if (first) {
                imageContainer.setVisibility(VISIBLE);
            }
            // Waits for a frame where this view has a non-zero size, then removes itself. It
            // records imageRect and moves the lens below the image top. Returning true lets each
            // frame draw.
            CroppingView.this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (CroppingView.this.getHeight() == 0 || CroppingView.this.getWidth() == 0)
                        return true;

                    CroppingView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                    imageRect.set(imageView.getLeft(), imageView.getTop(), imageView.getRight(), imageView.getBottom());
                    circleCenterY = circleRadius + circleMargin + imageRect.top;
                    layoutReady = true;
                    // A request made before layout was ready is applied here.
                    if (pendingCrop != null) {
                        applyCroppingPoints(pendingCrop.width, pendingCrop.height, pendingCrop.points, pendingCrop.animate);
                    }
                    return true;
                }
            });
            // The drawable reaches the ImageView only after the layout change and listener are in
            // place.
            super.setImageDrawable(drawable);
            invalidate();
        }
    }

    public void setCroppingViewListener(CroppingViewListener listener) {
        this.listener = listener;
    }

    public FillImageView getFillImageView() {
        return imageView;
    }

    public FrameLayout getImageContainer() {
        return imageContainer;
    }

    public Rect getImageRect() {
        return imageRect;
    }

    /**
     * Affects drawing only; the next setPoints call resets it to 1.
     */
    public void setPointSizeScale(float pointSizeScale) {
        this.pointSizeScale = pointSizeScale;
        invalidate();
    }


    /**
     * Drags the center handle and shifts all four corners by the same amount. Touch coordinates
     * are relative to the handle, which moves with the finger, so delta is the movement since the
     * previous event.
     */
    class MoveTouchListener implements OnTouchListener {
        private final PointF downPoint = new PointF();
        private final PointF startPoint = new PointF();
        private final PointF delta = new PointF();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tagging the handle stops dispatchDraw from recentering it during the drag.
                    v.setTag(true);
                    downPoint.set(event.getX(), event.getY());
                    startPoint.set(v.getX(), v.getY());
                    if (listener != null) {
                        listener.onCropStart();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    delta.set(event.getX() - downPoint.x, event.getY() - downPoint.y);
                    // Each axis moves only when the new position stays within imageRect, bounds
                    // included; otherwise that axis is skipped for this event.
                    if (startPoint.x + delta.x + halfPointSize <= imageRect.right && startPoint.x + delta.x >= -halfPointSize + imageRect.left) {
                        v.setX(startPoint.x + delta.x);
                    }
                    if (startPoint.y + delta.y + halfPointSize <= imageRect.bottom && startPoint.y + delta.y >= -halfPointSize + imageRect.top) {
                        v.setY(startPoint.y + delta.y);
                    }

                    // Each corner moves per axis only when it stays strictly inside imageRect. A
                    // corner at an edge stops while the others keep moving, and no convexity test
                    // is made here.
                    moveHandle(topLeft, delta);
                    moveHandle(bottomLeft, delta);
                    moveHandle(bottomRight, delta);
                    moveHandle(topRight, delta);

                    startPoint.set(v.getX(), v.getY());
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Clearing the tag lets the next dispatchDraw snap the handle back to the
                    // average of the corners.
                    v.setTag(null);
                    // Blue marks a convex shape and red a non-convex one; the fill alpha is then
                    // restored to 51.
                    borderPaint.setColor(ContextCompat.getColor(getContext(), isConvex() ? R.color.main_blue : R.color.red));
                    fillPaint.setColor(ContextCompat.getColor(getContext(), isConvex() ? R.color.main_blue : R.color.red));
                    fillPaint.setAlpha(51);
                    if (listener != null) {
                        listener.onPointsChanged(getPoints());
                    }
                    break;
            }
            invalidate();
            return true;
        }

        private void moveHandle(View handle, PointF delta) {
            if (handle.getX() + delta.x + halfPointSize < imageRect.right && (handle.getX() + delta.x) > -halfPointSize + imageRect.left) {
                handle.setX(handle.getX() + delta.x);
            }
            if (handle.getY() + delta.y + halfPointSize < imageRect.bottom && (handle.getY() + delta.y) > -halfPointSize + imageRect.top) {
                handle.setY(handle.getY() + delta.y);
            }
        }
    }

    /**
     * Moves an edge by dragging its two corners together. If the corners are farther apart in x
     * than in y, the edge is treated as horizontal and moves in y, otherwise in x. For example,
     * (100,50) and (400,60) give 300 > 10, so it moves in y.
     */
    class EdgeTouchListener implements OnTouchListener {
        private final PointF downPoint = new PointF();
        private final PointF startPoint = new PointF();
        private final PointF delta = new PointF();
        private ImageView firstHandle;
        private ImageView secondHandle;

        public EdgeTouchListener(ImageView firstHandle, ImageView secondHandle) {
            this.firstHandle = firstHandle;
            this.secondHandle = secondHandle;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downPoint.set(event.getX(), event.getY());
                    startPoint.set(v.getX(), v.getY());
                    if (listener != null) {
                        listener.onCropStart();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    delta.set(event.getX() - downPoint.x, event.getY() - downPoint.y);
                    if (Math.abs(firstHandle.getX() - secondHandle.getX()) > Math.abs(firstHandle.getY() - secondHandle.getY())) {
                        float previousSecondY = secondHandle.getY();
                        // Each corner is clamped to the nearest imageRect edge instead of skipped,
                        // then moved back if the shape stops being convex.
                        if (secondHandle.getY() + delta.y < -halfPointSize + imageRect.top) {
                            secondHandle.setY(-halfPointSize + imageRect.top);
                        } else if (secondHandle.getY() + delta.y + halfPointSize > imageRect.bottom) {
                            secondHandle.setY(imageRect.bottom - halfPointSize);
                        } else {
                            secondHandle.setY(secondHandle.getY() + delta.y);
                        }
                        // The midpoint view follows only when its corner move is kept;
                        // dispatchDraw places it at the midpoint of its corners on every frame
                        // anyway.
                        if (!isConvex()) {
                            secondHandle.setY(previousSecondY);
                        } else {
                            v.setY(startPoint.y + delta.y);
                            startPoint.set(v.getX(), v.getY());
                        }

                        float previousFirstY = firstHandle.getY();
                        if (firstHandle.getY() + delta.y < -halfPointSize + imageRect.top) {
                            firstHandle.setY(-halfPointSize + imageRect.top);
                        } else if (firstHandle.getY() + delta.y + halfPointSize > imageRect.bottom) {
                            firstHandle.setY(imageRect.bottom - halfPointSize);
                        } else {
                            firstHandle.setY(firstHandle.getY() + delta.y);
                        }
                        if (!isConvex()) {
                            firstHandle.setY(previousFirstY);
                        } else {
                            v.setY(startPoint.y + delta.y);
                            startPoint.set(v.getX(), v.getY());
                        }
                    } else {
                        // The same clamp-then-check sequence runs along x when the edge is more
                        // vertical than horizontal.
                        float previousSecondX = secondHandle.getX();
                        if (secondHandle.getX() + delta.x < -halfPointSize + imageRect.left) {
                            secondHandle.setX(-halfPointSize + imageRect.left);
                        } else if (secondHandle.getX() + delta.x + halfPointSize > imageRect.right) {
                            secondHandle.setX(imageRect.right - halfPointSize);
                        } else {
                            secondHandle.setX(secondHandle.getX() + delta.x);
                        }
                        if (!isConvex()) {
                            secondHandle.setX(previousSecondX);
                        } else {
                            v.setX(startPoint.x + delta.x);
                            startPoint.set(v.getX(), v.getY());
                        }

                        float previousFirstX = firstHandle.getX();
                        if (firstHandle.getX() + delta.x < -halfPointSize + imageRect.left) {
                            firstHandle.setX(-halfPointSize + imageRect.left);
                        } else if (firstHandle.getX() + delta.x + halfPointSize > imageRect.right) {
                            firstHandle.setX(imageRect.right - halfPointSize);
                        } else {
                            firstHandle.setX(firstHandle.getX() + delta.x);
                        }
                        if (!isConvex()) {
                            firstHandle.setX(previousFirstX);
                        } else {
                            v.setX(startPoint.x + delta.x);
                            startPoint.set(v.getX(), v.getY());
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    borderPaint.setColor(ContextCompat.getColor(getContext(), isConvex() ? R.color.main_blue : R.color.red));
                    fillPaint.setColor(ContextCompat.getColor(getContext(), isConvex() ? R.color.main_blue : R.color.red));
                    fillPaint.setAlpha(51);
                    if (listener != null) {
                        listener.onPointsChanged(getPoints());
                    }
                    break;
            }
            invalidate();
            return true;
        }
    }

    /**
     * Drags one corner, or the center handle's default listener before it is replaced. It also
     * feeds the magnifier through touching and touchCenter.
     */
    class CornerTouchListener implements OnTouchListener {
        private final PointF downPoint = new PointF();
        private final PointF startPoint = new PointF();
        private final PointF delta = new PointF();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    downPoint.set(event.getX(), event.getY());
                    startPoint.set(v.getX(), v.getY());
                    touchCenter.set(v.getX() + halfPointSize, v.getY() + halfPointSize);
                    if (listener != null) {
                        listener.onCropStart();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    delta.set(event.getX() - downPoint.x, event.getY() - downPoint.y);
                    // x and y are applied and checked separately. A diagonal drag that would make
                    // the shape non-convex on one axis can still slide along the other.
                    float previousX = v.getX();
                    // Positions past imageRect are clamped to its edge; for example, with left 20
                    // and halfPointSize 24 the handle stops at x = -4.
                    if (startPoint.x + delta.x < -halfPointSize + imageRect.left) {
                        v.setX(-halfPointSize + imageRect.left);
                    } else if (startPoint.x + delta.x + halfPointSize > imageRect.right) {
                        v.setX(imageRect.right - halfPointSize);
                    } else {
                        v.setX(startPoint.x + delta.x);
                    }
                    if (!isConvex()) {
                        v.setX(previousX);
                    }

                    float previousY = v.getY();
                    if (startPoint.y + delta.y < -halfPointSize + imageRect.top) {
                        v.setY(-halfPointSize + imageRect.top);
                    } else if (startPoint.y + delta.y + halfPointSize > imageRect.bottom) {
                        v.setY(imageRect.bottom - halfPointSize);
                    } else {
                        v.setY(startPoint.y + delta.y);
                    }
                    if (!isConvex()) {
                        v.setY(previousY);
                    }

                    startPoint.set(v.getX(), v.getY());
                    // The lens re-centers on the corner's new position on the next draw.
                    touchCenter.set(v.getX() + halfPointSize, v.getY() + halfPointSize);
                    touching = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touching = false;
                    borderPaint.setColor(ContextCompat.getColor(getContext(), isConvex() ? R.color.main_blue : R.color.red));
                    fillPaint.setColor(ContextCompat.getColor(getContext(), isConvex() ? R.color.main_blue : R.color.red));
                    fillPaint.setAlpha(51);
                    if (listener != null) {
                        listener.onPointsChanged(getPoints());
                    }
                    break;
            }
            invalidate();
            return true;
        }
    }

    /**
     * Holds a crop request. width and height are the image size the points refer to, and
     * applyCroppingPoints uses them to derive scale.
     */
    public static class CroppingData {
        final int width;
        final int height;
        final ArrayList<MatData.DrawPoint> points;
        final boolean animate;

        public CroppingData(int width, int height, ArrayList<MatData.DrawPoint> points, boolean animate) {
            this.width = width;
            this.height = height;
            this.points = points;
            this.animate = animate;
        }
    }
}
