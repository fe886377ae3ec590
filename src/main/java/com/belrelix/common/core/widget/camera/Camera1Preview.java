/*
 * Runs a legacy android.hardware.Camera preview inside a SurfaceView and handles touch focus,
 * flash and still capture. Surface callbacks drive the lifecycle: surfaceCreated opens the camera
 * and binds the holder, surfaceChanged runs configurePreview, and surfaceDestroyed releases the
 * camera. configurePreview picks sizes through PreviewSizeSelector and resizes the view; once the
 * layout settles, it applies the parameters, allocates the frame buffer and starts the preview.
 * Focus and capture share the focusing and capturing flags so that one cycle runs at a time:
 * startManualFocus leads to focusAt, the camera's autofocus callback and then onAutoFocus, while
 * takePicture is answered by onPictureTaken. The flash setting is kept as a platform string,
 * written with every parameter update and saved across instance state.
 */
package com.belrelix.common.core.widget.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Collections;

import unnamed.AutoFocusCallbackFactory;
import unnamed.CameraControl;
import unnamed.DelayedTakePictureFactory;
import unnamed.PreviewSize;
import unnamed.PreviewSizeSelector;
import unnamed.ViewUtils;

public class Camera1Preview extends SurfaceView implements
        Camera.PictureCallback, SurfaceHolder.Callback, CameraControl {

    private static final String TAG = Camera1Preview.class.getSimpleName();

    /**
     * fitPreviewLayout uses FitToParent to take the smaller of the two scales, so the preview fits
     * inside the view. It uses NoBlank to take the larger scale, so the preview covers the view.
     */
    public enum FitMode {
        FitToParent, NoBlank
    }

    /**
     * A matrix for converting view coordinates to camera focus coordinates
     */
    private final Matrix previewMatrix = new Matrix();

    private FitMode fitMode; // How the preview layout is fitted to the view
    /**
     * -1 means no centring point, and fitPreviewLayout sets margins only when this is zero or
     * more.
     */
    private int touchX = -1;
    private int touchY;
    private String flashMode;
    /**
     * configurePreview sizes this from the preview pixel count and format, and requestFrame hands
     * it back to the camera on each call.
     */
    private byte[] previewBuffer; // Where the preview goes
    private CameraPreview.FocusListener focusListener;
    private int cameraId = 0;
    private Camera camera;
    private CameraPreview.PictureListener pictureListener;
    /**
     * Receives the chosen preview size from configurePreview and each frame from previewCallback.
     */
    CameraPreview.PreviewFrameListener sizeListener;
    private boolean focusing; // True for the duration of a focus cycle
    private boolean capturing; // True for the duration of a capture cycle
    private SurfaceHolder holder;
    /**
     * configurePreview recreates this only while sizeChanged is false. applyPreviewParameters and
     * takePicture read their sizes from it, so it must exist before either one runs.
     */
    PreviewSizeSelector sizeSelector;
    /**
     * Only ever set to true, once the camera reports at least one metering area; focusAt then also
     * sets a metering rectangle.
     */
    private boolean meteringSupported;
    /**
     * Nesting count of surfaceChanged calls. A retry from inside configurePreview sees 2, which
     * lets it skip the wait for a new layout.
     */
    private int layoutDepth = 0;
    /**
     * True after fitPreviewLayout resized the view. The next configurePreview pass then skips size
     * selection and applies the settings. It is cleared just before the preview starts.
     */
    protected boolean sizeChanged = false;
    /**
     * Side length in pixels of the focus rectangle before focusRect scales it.
     */
    private final int focusSize;

    /**
     * Forwards each frame as NV21, matching the format set in applyPreviewParameters. The buffer
     * is not re-added here, so another frame arrives only after requestFrame adds it again.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            if (sizeListener != null) {
                sizeListener.onPreviewFrame(data, ImageFormat.NV21);
            }
        }
    };

    public Camera1Preview(final Context context) {
        this(context, null);
    }

    public Camera1Preview(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        /*
         * Set up a holder to track the Surface state
         */
        holder = getHolder();
        // The three surface callbacks on this view open, configure and release the camera.
        holder.addCallback(this);
        fitMode = FitMode.NoBlank;
        flashMode = Camera.Parameters.FLASH_MODE_OFF;

        // Camera preview needs this surface type on older platform versions; newer ones ignore it.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        cameraId = 0;
        focusSize = ViewUtils.dpToPx(72);
    }

    /**
     * On failure the exception is only printed and camera stays null, so callers test it
     * afterwards. On success both cycle flags start cleared.
     */
    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            capturing = false;
            focusing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the camera only when none is open and binds this view's own holder. If binding throws
     * IOException, the camera is released and cleared, so later callbacks skip it.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        try {
            if (camera == null) {
                openCamera();
            }

            if (camera != null) {
                camera.setPreviewDisplay(this.holder);
            }

        } catch (final IOException e) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        // Without an open camera the surface change is ignored. The depth counter brackets
        // configurePreview so that nested retries can be told apart.
        if (camera != null) {
            layoutDepth += 1;
            configurePreview(width, height);
            layoutDepth -= 1;
        }
    }

    /**
     * Determines the preview size, layout and sets up capture styles
     */
    @SuppressWarnings("deprecation")
    private void configurePreview(final int width, final int height) {
        /*
         * Cancel current preview
         */
        camera.stopPreview();

        /*
         * Layout and camera styles depend on camera support and screen size.
         */
        final Camera.Parameters params = camera.getParameters();

        /*
         * Choose an appropriate preview size and determine the display shape to
         * match
         */
        if (!sizeChanged) {
            sizeSelector = new PreviewSizeSelector(params.getSupportedPreviewSizes(),
                    params.getSupportedPictureSizes());
            // The sizes chosen here feed both the layout and, through the selector, the later
            // parameter writes.
            final PreviewSize choosePreview = sizeSelector.choosePreview(true, width, height);
            sizeSelector.choosePicture(choosePreview, height, width);
            if (sizeListener != null) {
                sizeListener.onPreviewSizeChosen(choosePreview);
            }

            Log.v(TAG, "Desired Preview Size - w: " + width + ", h: " + height);
            // A resize here triggers another surfaceChanged with the new size.
            sizeChanged = fitPreviewLayout(choosePreview, true, width, height);

            /*
             * A changed layout leads to another surface change; at the top
             * nesting level wait for it before applying the settings
             */
            if (sizeChanged && layoutDepth <= 1) {
                // The preview stays stopped. sizeChanged remains true, so the next pass goes
                // straight to applying the settings.
                return;
            }
        }

        /*
         * The preview surface is ready. Apply automatic (almost) settings.
         */
        applyCameraSettings(params, true, width, height);

        /*
         * Create a buffer for the camera preview data
         */
        final int previewSpaceSize = sizeSelector.getPreviewWidth() * sizeSelector.getPreviewHeight();
        // applyCameraSettings has already set NV21 on this same params object, so this reads
        // NV21's 12 bits. Example: 1280 x 720 = 921600 pixels * 12 / 8 = 1382400 bytes.
        final int bitsPerPixel = ImageFormat
                .getBitsPerPixel(params.getPreviewFormat());
        previewBuffer = new byte[previewSpaceSize * bitsPerPixel / Byte.SIZE];
        // Cleared so that the next surface change runs size selection again.
        sizeChanged = false;
        try {
            startPreview();
        } catch (final Exception e) {
            Log.w(TAG, "Failed to start preview: " + e.getMessage());

            /*
             * Drop the failed preview size and try again with the next one.
             */
            sizeSelector.removePreview();

            // The retry goes through surfaceChanged, which raises layoutDepth above 1, so the
            // nested pass does not stop to wait for a layout. Retrying happens only while the
            // selector reports previews left.
            if (sizeSelector.getPreviewCount() > 0) {
                surfaceChanged(null, 0, width, height);
            } else {
                Log.w(TAG, "Gave up starting preview");
            }
        }
    }

    /**
     * The buffer and callback are queued before the preview starts, so the first frame can be
     * delivered.
     */
    private void startPreview() {
        if (camera != null) {
            requestFrame();
            camera.startPreview();
        }
    }

    /**
     * Returns true only when the layout params were changed. A true orientation swaps the size's
     * sides. Example: size 1280 x 720 gives base 720 x 1280; for a 1080 x 2000 view the width
     * scale is 1.5 and the height scale 1.5625. NoBlank picks 1.5625, giving 1125 x 2000, and
     * FitToParent picks 1.5, giving 1080 x 1920.
     */
    protected boolean fitPreviewLayout(final PreviewSize size, final boolean orientation, final int width,
                                       final int height) {
        /*
         * Scale the preview to fit inside the view or to cover it, keeping its aspect ratio.
         */
        float baseHeight, baseWidth;

        if (orientation) {
            baseHeight = size.getWidth();
            baseWidth = size.getHeight();
        } else {
            baseHeight = size.getHeight();
            baseWidth = size.getWidth();
        }

        final float heightScale = height / baseHeight;
        float scale = width / baseWidth;

        if (fitMode == FitMode.FitToParent) {
            if (heightScale < scale) {
                scale = heightScale;
            }
        } else if (!(heightScale < scale)) {
            scale = heightScale;
        }

        // The cast requires the view's parent to supply FrameLayout params; any other type throws
        // ClassCastException.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        boolean isChanged = false;
        final int previewHeight = (int) (baseHeight * scale);
        final int previewWidth = (int) (baseWidth * scale);
        Log.v(TAG, "Preview Layout Size - w: " + previewWidth + ", h: " + previewHeight);
        Log.v(TAG, "Scale factor: " + scale);

        // When the computed size already matches the view, nothing is changed and false lets
        // configurePreview go on.
        if (!(previewWidth == getWidth() && previewHeight == getHeight())) {
            isChanged = true;
            lp.height = previewHeight;
            lp.width = previewWidth;

            /*
             * Center the content
             */
            if (touchX >= 0) {
                lp.topMargin = touchY - lp.height / 2;
                lp.leftMargin = touchX - lp.width / 2;
            }

            // Setting new params requests a layout, which leads to the surfaceChanged that
            // configurePreview waits for.
            setLayoutParams(lp);
        }
        return isChanged;
    }

    protected void applyCameraSettings(final Camera.Parameters params, final boolean orientation, final int width,
                                       final int height) {
        int rotation = 0;
        // The context must be an Activity, or this cast throws. The display rotation maps to a
        // preview angle: 0 to 90, 90 to 0, 180 to 270, 270 to 180, and any other value to 90.
        switch (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                rotation = 90;
                break;
            case Surface.ROTATION_90:
                rotation = 0;
                break;
            case Surface.ROTATION_180:
                rotation = 270;
                break;
            case Surface.ROTATION_270:
                rotation = 180;
                break;
            default:
                rotation = 90;
        }
        Log.v(TAG, "angle: " + rotation);

        String model = android.os.Build.MODEL;
        int variant;
        // Two device models get a fixed display orientation in place of the computed angle.
        switch (model) {
            case "Nexus 5X":
                variant = 0;
                break;
            case "Nexus 10":
                variant = 1;
                break;
            default:
                variant = -1;
        }
        switch (variant) {
            case 0:
                camera.setDisplayOrientation(270);
                break;
            case 1:
                camera.setDisplayOrientation(90);
                break;
            default:
                camera.setDisplayOrientation(rotation);
        }

        if (params.getMaxNumMeteringAreas() > 0) {
            meteringSupported = true;
        }

        // Builds the mapping from the camera's -1000..1000 focus space to the view: rotate, scale
        // by view size over 2000, then move the origin to the centre. Example: a 1080 x 1920 view
        // maps camera point (0, 0) to (540, 960). The inverse is stored so that view taps map back
        // to camera coordinates.
        final Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);
        matrix.invert(previewMatrix);

        /*
         * focus mode
         */
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // Writes these settings to the camera together with size, flash and rotation.
        applyPreviewParameters(params);
    }

    /**
     * Sets the preview format and size, based on the stored preview choice.
     */
    private void applyPreviewParameters(final Camera.Parameters params) {
        /*
         * Set the preview format and size
         */
        params.setPreviewFormat(ImageFormat.NV21);
        // Both sizes come from the selector's stored choice, so sizeSelector must be set.
        params.setPreviewSize(sizeSelector.getPreviewWidth(), sizeSelector.getPreviewHeight());
        params.setPictureSize(sizeSelector.getPictureWidth(), sizeSelector.getPictureHeight());
        Log.v(TAG, "Preview Actual Size - " + sizeSelector.getPreview());
        Log.v(TAG, "Picture Actual Size - " + sizeSelector.getPicture());

        applyFlashAndRotation(params);
    }

    /**
     * Every parameter write ends here, so the current flash string goes out with each update. An
     * exception from setParameters is printed and does not propagate.
     */
    private void applyFlashAndRotation(final Camera.Parameters params) {
        /*
         * Apply the flash setting.
         */
        if (params.getFlashMode() != null) {
            params.setFlashMode(flashMode);
        }

        if (Build.MODEL.equals("Nexus 5X")) {
            params.setRotation(180);
        }

        if (camera != null) {
            try {
                camera.setParameters(params);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Stops the preview and detaches the callback before release. Clearing the field makes repeat
     * calls do nothing and lets surfaceCreated open a new camera.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void setPreviewListener(final CameraPreview.PreviewFrameListener listener) {
        sizeListener = listener;

        if (sizeListener == null) {
            if (camera != null) {
                camera.setPreviewCallbackWithBuffer(null);
            }
        }
    }

    @Override
    public void requestFrame() {
        if (camera != null) {
            camera.addCallbackBuffer(previewBuffer);
            camera.setPreviewCallbackWithBuffer(previewCallback);

        }
    }

    /**
     * Requests a focus at x, y
     */
    @Override
    public boolean startTouchFocus(final CameraPreview.PictureListener listener, final float xRaw, final float yRaw) {
        return startManualFocus(listener, xRaw, yRaw);
    }

    @Override
    public boolean startManualFocus(final CameraPreview.PictureListener listener, final float xRaw,
                                     final float yRaw) {

        // Only one focus or capture cycle runs at a time. The focusing flag stays set until
        // onAutoFocus, or until the focus request fails.
        if (camera == null || capturing || focusing) {
            return false;
        }

        focusing = true;

        // The focus listener hears only of focus requests made without a picture listener.
        if (focusListener != null && listener == null) {
            focusListener.onFocusStarted(xRaw, yRaw);
        }

        focusAt(listener, xRaw, yRaw);
        return true;
    }

    @Override
    public CameraPreview.FlashMode getFlashMode() {
        // Any flash string outside the three known ones reports AUTO.
        CameraPreview.FlashMode mappedMode = CameraPreview.FlashMode.AUTO;
        switch (flashMode) {
            case Camera.Parameters.FLASH_MODE_ON:
                mappedMode = CameraPreview.FlashMode.ON;
                break;
            case Camera.Parameters.FLASH_MODE_OFF:
                mappedMode = CameraPreview.FlashMode.OFF;
                break;
            case Camera.Parameters.FLASH_MODE_AUTO:
                mappedMode = CameraPreview.FlashMode.AUTO;
                break;
        }
        return mappedMode;
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @SuppressWarnings("deprecation")
    private void focusAt(final CameraPreview.PictureListener listener, final float xRaw, final float yRaw) {
        try {
            final Camera.Parameters params = camera.getParameters();

            /*
             *Cancel any previous focus requests
             */
            camera.cancelAutoFocus();

            /*
             * Focus on the given point if positive
             */
            if (xRaw >= 0 && yRaw >= 0) {
                Log.i(TAG, "Focusing at point [" + xRaw + ", " + yRaw + "]");
                final Rect focusRect = focusRect(xRaw, yRaw, 1f);
                // The metering area is 1.5 times the size of the focus area around the same point.
                final Rect meteringRect = focusRect(xRaw, yRaw, 1.5f);

                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                // 1000 is the highest weight a camera area accepts.
                params.setFocusAreas(Collections.singletonList(new Camera.Area(focusRect, 1000)));

                if (meteringSupported) {
                    params.setMeteringAreas(Collections.singletonList(new Camera.Area(
                            meteringRect, 1000)));
                }

            } else {
                params.setFocusAreas(null);
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            // Reapplying the preview parameters also writes flash and rotation and calls
            // setParameters.
            applyPreviewParameters(params);
            // Autofocus needs a running preview, so the preview is started before the request.
            camera.startPreview();
            camera.autoFocus(AutoFocusCallbackFactory.create(this, listener));

        } catch (final Exception e) {
            e.printStackTrace();
            focusing = false;
        }
    }

    /**
     * Only logs the success value and does not act on it. With a picture listener, it posts the
     * DelayedTakePictureFactory runnable 1500 ms later. Clearing focusing at the end opens the way
     * for the next focus or capture request.
     */
    public void onAutoFocus(final CameraPreview.PictureListener listener, final boolean success,
                            final Camera camera) {

        if (focusListener != null) {
            focusListener.onFocusEnded();
        }

        Log.i(TAG, "autoFocus: " + success);
        if (listener != null) {
            postDelayed(DelayedTakePictureFactory.create(this, listener), 1500);
        }
        try {
            camera.autoFocus(null);

        } catch (final Exception e) {
            e.printStackTrace();
        }

        focusing = false;
    }

    public void capture(final CameraPreview.PictureListener listener) {
        takePicture(listener);
    }

    /**
     * Converts a point in view coordinates to the focus rectangle in camera coordinates
     */
    private Rect focusRect(final float xRaw, final float yRaw, final float scale) {
        final int size = Float.valueOf(scale * focusSize).intValue();
        final int left = clamp((int) xRaw - size / 2, 0, getWidth() - size);
        final int top = clamp((int) yRaw - size / 2, 0, getHeight() - size);

        final RectF rectf = new RectF(left, top, left + size, top + size);

        previewMatrix.mapRect(rectf);

        return new Rect(Math.round(rectf.left), Math.round(rectf.top), Math.round(rectf.right),
                Math.round(rectf.bottom));
    }

    /**
     * max is tested first, so when max is below min the result is max.
     */
    private static int clamp(final int x, final int min, final int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }

        return x;
    }

    /**
     * The picture size is set again and the parameters rewritten before each capture.
     */
    private void takePicture(final CameraPreview.PictureListener listener) {
        pictureListener = listener;
        // Stays set until onPictureTaken or a failed capture, which blocks focus requests in the meantime.
        capturing = true;
        if (camera != null) {
            final Camera.Parameters params = camera.getParameters();
            params.setPictureSize(sizeSelector.getPictureWidth(), sizeSelector.getPictureHeight());
            applyFlashAndRotation(params);

            try {
                // The third argument is the JPEG callback, so onPictureTaken receives JPEG bytes.
                // On failure the capture cycle ends and the preview restarts.
                camera.takePicture(null, null, this);
            } catch (final Exception e) {
                e.printStackTrace();
                capturing = false;
                startPreview();
            }
        }
    }

    @Override
    public void onPictureTaken(final byte[] data, final Camera camera) {
        pictureListener.onPictureTaken(data);
        capturing = false;
        startPreview();
    }

    @Override
    public void setFlashMode(final CameraPreview.FlashMode flashModel) {
        switch (flashModel) {
            case ON:
                flashMode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case OFF:
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
                break;
            case AUTO:
                flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
        }

        if (camera != null) {
            final Camera.Parameters params = camera.getParameters();
            applyFlashAndRotation(params);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        ss.flashMode = flashMode;

        return ss;

    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState.
        final SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());
        flashMode = ss.flashMode;

    }

    /**
     * writeToParcel and the Parcel constructor must keep the same order: the superclass fields
     * first, then the flash string.
     */
    public static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {

            @Override
            public Object[] newArray(final int size) {
                return createStateArray(size);
            }

            @Override
            public Object createFromParcel(final Parcel in) {
                return createState(in);
            }

            public SavedState createState(final Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] createStateArray(final int size) {
                return new SavedState[size];
            }
        };
        String flashMode;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(flashMode);

        }

        SavedState(final Parcel in) {
            super(in);
            flashMode = in.readString();
        }

    }

    @Override
    public void setFocusListener(final CameraPreview.FocusListener focusListener) {
        this.focusListener = focusListener;
    }
}
