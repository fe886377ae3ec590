/*
 * Shows a live back-camera preview in a TextureView and takes still pictures through the camera2
 * API. resume() starts the preview and capture handler threads, picks the first camera that is not
 * front-facing and has a stream map, and creates a YUV preview reader and a JPEG capture reader.
 * Once both the device and the surface texture exist, a capture session runs a repeating preview
 * request. A still capture is a state machine: startTouchFocus triggers an AF lock or AE
 * precapture, captureCallback advances WAIT_AF, WAIT_AE and WAIT_NON_AE to captureStillPicture,
 * and focus is then canceled and preview restarted. The device, session, readers and state are
 * shared between the main and background threads, guarded by lock and the cameraLock semaphore.
 */
package com.belrelix.common.core.widget.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.CameraControl;
import unnamed.FocusDoneRunnableFactory;
import unnamed.FocusRunnableFactory;
import unnamed.JpegOrientation;
import unnamed.PreviewSize;
import unnamed.PreviewSizeSelector;

/**
 * Serves as the image listener for both readers, telling them apart by identity, and as its own
 * surface listener so setup can wait until the texture appears.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Preview extends AutoFitTextureView
        implements ImageReader.OnImageAvailableListener,
        TextureView.SurfaceTextureListener, CameraControl {

    /**
     * Tag for every log line the class writes.
     */
    static final String TAG = Camera2Preview.class.getSimpleName();
    /**
     * Null until setUpCameraOutputs runs, and reset to null when the texture is destroyed;
     * configureTransform and onOpened create no session while it is null.
     */
    PreviewSizeSelector sizeChooser;
    /**
     * Runs the device and session callbacks, capture results and the preview reader's listener;
     * created and cleared under lock together with the other two handlers.
     */
    Handler previewHandler;
    /**
     * Runs only the JPEG reader's listener, so encoding output is delivered apart from preview
     * frames.
     */
    Handler captureHandler;
    /**
     * Used to post the focus-done runnable to the UI thread; its pending messages are dropped in
     * stopBackgroundThreads.
     */
    Handler mainHandler;
    CameraDevice cameraDevice;
    CameraCaptureSession captureSession;
    /**
     * Receives JPEG bytes; set by startTouchFocus even when that call returns false.
     */
    CameraPreview.PictureListener jpegCallback;
    /**
     * Set by the one-shot precapture request's completion callback; processResult ignores AE
     * results until then, so results from requests issued before the trigger cannot end the wait.
     */
    boolean aePrecaptureDone;
    /**
     * Same role as aePrecaptureDone, for the AF trigger request.
     */
    boolean afTriggerDone;
    /**
     * Start time of the current focus, used only to log how long focusing took.
     */
    long lastFocusTime;
    /**
     * One permit, taken by openCamera and released by the device callback, so closeCamera blocks
     * until a pending open has finished.
     */
    final Semaphore cameraLock = new Semaphore(1);
    private CameraPreview.PreviewFrameListener previewListener;
    private CameraPreview.FocusListener focusListener;
    private CaptureRequest.Builder previewRequestBuilder;
    private CaptureRequest.Builder stillRequestBuilder;
    private HandlerThread previewThread;
    private HandlerThread captureThread;
    private boolean autoFocusSupported;
    private boolean focusPending;
    private String cameraId;
    private ImageReader previewReader;
    private ImageReader captureReader;
    private byte[] previewBuffer;
    private byte[] rowBuffer;
    /**
     * Set by requestFrame from any thread and cleared on the preview thread when a frame is
     * delivered, so each request yields at most one frame.
     */
    private final AtomicBoolean frameRequested = new AtomicBoolean();
    private CameraPreview.FlashMode flashMode = CameraPreview.FlashMode.OFF;
    /**
     * Written by setFlashMode; startPreview copies it into flashMode and clears it, so the mode
     * changes only when the repeating request is rebuilt.
     */
    private CameraPreview.FlashMode pendingFlashMode;
    CameraState state = CameraState.IDLE;
    final Object lock = new Object();

    /**
     * PREVIEW is the only state that accepts a new focus or picture request; CLOSING stops every
     * capture callback from moving on.
     */
    enum CameraState {IDLE, PREVIEW, WAIT_AF, WAIT_AE, TAKE_PICTURE, MANUAL_FOCUS, WAIT_NON_AE, CLOSING}

    public Camera2Preview(Context context) {
        this(context, null);
    }

    public Camera2Preview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Camera2Preview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Threads start before openCamera because the device callback and the readers' listeners use
     * previewHandler. If the texture already exists the transform is applied now, which can also
     * create the session; otherwise onSurfaceTextureAvailable does it later.
     */
    @Override
    public void resume() {
        setState(CameraState.IDLE);
        startBackgroundThreads();
        openCamera();
        if (isAvailable()) {
            configureTransform(getWidth(), getHeight());
        } else {
            setSurfaceTextureListener(this);
        }
    }

    /**
     * CLOSING is set first so callbacks still in flight stop advancing; the camera closes before
     * the threads are quit. Requires a prior resume, since the threads are dereferenced.
     */
    @Override
    public void pause() {
        setState(CameraState.CLOSING);
        closeCamera();
        stopBackgroundThreads();
    }

    private void startBackgroundThreads() {
        previewThread = new HandlerThread("PreviewBackground");
        previewThread.start();
        captureThread = new HandlerThread("CaptureBackground");
        captureThread.start();
        // Assigned under lock because openCamera and the reader setup read previewHandler under
        // the same lock.
        synchronized (lock) {
            previewHandler = new Handler(previewThread.getLooper());
            captureHandler = new Handler(captureThread.getLooper());
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * quitSafely lets already queued messages run before each loop exits, and join waits for both
     * threads before the handlers are cleared.
     */
    private void stopBackgroundThreads() {
        previewThread.quitSafely();
        captureThread.quitSafely();
        mainHandler.removeCallbacksAndMessages(null);
        try {
            previewThread.join();
            previewThread = null;
            captureThread.join();
            captureThread = null;
            synchronized (lock) {
                previewHandler = null;
                captureHandler = null;
                mainHandler = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without opening when no usable camera was found. The permit taken here is released
     * in onOpened, onDisconnected or onError, or in the CameraAccessException handler; a second
     * open waits up to 2500 ms for it.
     */
    private synchronized void openCamera() {
        if (!setUpCameraOutputs()) {
            return;
        }
        CameraManager cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            String cameraId_;
            Handler handler;
            synchronized (lock) {
                cameraId_ = this.cameraId;
                handler = previewHandler;
            }
            cameraManager.openCamera(cameraId_, new CameraDevice.StateCallback() {

                @Override
                public void onOpened(CameraDevice camera) {
                    synchronized (lock) {
                        cameraLock.release();
                        cameraDevice = camera;
                        // The session needs both the chosen sizes and a live texture; if either is
                        // missing here, configureTransform creates it once the texture arrives.
                        if (sizeChooser != null && isAvailable()) {
                            createCaptureSession();
                        }
                    }
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // Releases the permit as well, so a closeCamera waiting on it can proceed.
                    synchronized (lock) {
                        setState(CameraState.CLOSING);
                        cameraLock.release();
                        camera.close();
                        cameraDevice = null;
                    }
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    synchronized (lock) {
                        setState(CameraState.CLOSING);
                        cameraLock.release();
                        camera.close();
                        cameraDevice = null;
                    }
                }

            }, handler);
        } catch (CameraAccessException e) {
            cameraLock.release();
            e.printStackTrace();
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
        }
    }

    /**
     * Acquiring the permit waits for any open still in progress. The session is closed before the
     * device that owns it, and the permit is given back so the next openCamera can take it.
     */
    private void closeCamera() {
        try {
            cameraLock.acquire();
            synchronized (lock) {
                if (null != captureSession) {
                    captureSession.close();
                    captureSession = null;
                }
                if (null != cameraDevice) {
                    cameraDevice.close();
                    cameraDevice = null;
                }

            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            cameraLock.release();
        }
    }

    /**
     * Uses the first id that is non-null, not front-facing and has a stream configuration map, and
     * returns true for it. Returns false when there is no camera service, no such camera, or
     * access fails.
     */
    private boolean setUpCameraOutputs() {
        CameraManager cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return false;
        }
        try {
            for (String cameraId_ : cameraManager.getCameraIdList()) {
                if (cameraId_ == null) {
                    continue;
                }

                CameraCharacteristics characteristics
                        = cameraManager.getCameraCharacteristics(cameraId_);

                // We don't use a front facing camera
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }

                StreamConfigurationMap map = characteristics.get(
                        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    continue;
                }
                // Counts as supported when any listed AF mode is other than OFF.
                autoFocusSupported = false;
                int[] afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                if (afModes != null) {
                    for (int afMode : afModes) {
                        if (afMode != CaptureRequest.CONTROL_AF_MODE_OFF) {
                            autoFocusSupported = true;
                            break;
                        }
                    }
                }

                // Find out if we need to swap dimension to get the preview size relative to sensor
                // coordinate.
                int sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

                // The view's context must be an Activity for this cast.
                Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
                // Example: at ROTATION_0 with a sensor orientation of 90, the sensor's long side
                // lies across the portrait display, so swappedDimensions becomes true.
                boolean swappedDimensions = false;
                switch (display.getRotation()) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                        if (sensorOrientation == 90 || sensorOrientation == 270) {
                            swappedDimensions = true;
                        }
                        break;
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        if (sensorOrientation == 0 || sensorOrientation == 180) {
                            swappedDimensions = true;
                        }
                        break;
                    default:
                        Log.e(TAG, "Display rotation is invalid: " + display.getRotation());
                }
                Point displaySize = new Point();
                display.getSize(displaySize);
                int rotatedPreviewWidth = displaySize.x;
                int rotatedPreviewHeight = displaySize.y;

                // Built from the sizes the camera can stream to a SurfaceTexture and encode as
                // JPEG; the preview and picture sizes are chosen from it.
                sizeChooser = new PreviewSizeSelector(
                        map.getOutputSizes(SurfaceTexture.class),
                        map.getOutputSizes(ImageFormat.JPEG));

                PreviewSize previewSize = sizeChooser.choosePreview(swappedDimensions, rotatedPreviewWidth, rotatedPreviewHeight);
                // The display height and width are passed in the reverse order from choosePreview.
                PreviewSize pictureSize = sizeChooser.choosePicture(previewSize, rotatedPreviewHeight, rotatedPreviewWidth);

                if (previewListener != null) {
                    previewListener.onPreviewSizeChosen(previewSize);
                }

                Log.v(TAG, "Desired Preview Size - w: " + rotatedPreviewWidth + ", h: " + rotatedPreviewHeight);
                Log.v(TAG, "Preview Actual Size - " + previewSize);
                Log.v(TAG, "Picture Actual Size - " + pictureSize);

                // Old readers are closed before being replaced. The preview reader holds up to 3
                // YUV frames and reports on the preview thread; the JPEG reader holds 1 image and
                // reports on the capture thread.
                synchronized (lock) {
                    if (previewReader != null) {
                        previewReader.close();
                    }
                    if (captureReader != null) {
                        captureReader.close();
                    }
                    previewReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(),
                            ImageFormat.YUV_420_888, /*maxImages*/ 3);
                    previewReader.setOnImageAvailableListener(this, previewHandler);

                    captureReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(),
                            ImageFormat.JPEG, /*maxImages*/ 1);
                    captureReader.setOnImageAvailableListener(this, captureHandler);
                    cameraId = cameraId_;
                }

                // We fit the aspect ratio of TextureView to the size of preview we picked.
                int orientation = getResources().getConfiguration().orientation;
                // In landscape the view takes width:height of the preview; in portrait the ratio
                // is flipped to match the rotated image.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setAspectRatio(sizeChooser.getPreviewWidth(), sizeChooser.getPreviewHeight());
                } else {
                    setAspectRatio(sizeChooser.getPreviewHeight(), sizeChooser.getPreviewWidth());
                }
                return true;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Configures the {@link android.graphics.Matrix} transformation of this view.
     * Should be called after the camera preview size is determined in
     * setUpCameraOutputs and the size of this view is fixed.
     *
     * @param viewWidth  The width of this view
     * @param viewHeight The height of this view
     */
    void configureTransform(int viewWidth, int viewHeight) {
        // The lock keeps the preview size from being cleared by onSurfaceTextureDestroyed midway.
        synchronized (lock) {
            if (null == sizeChooser || !sizeChooser.hasPreview() ) {
                return;
            }

            int rotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation();
            Matrix matrix = new Matrix();
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            // The buffer rectangle uses height by width because the buffer is rotated a quarter
            // turn against the view in the 90 and 270 cases.
            RectF bufferRect = new RectF(0, 0, sizeChooser.getPreviewHeight(), sizeChooser.getPreviewWidth());
            float centerX = viewRect.centerX();
            float centerY = viewRect.centerY();
            // The view is mapped onto the buffer, scaled to cover the view, then turned by
            // 90*(rotation-2): -90 for ROTATION_90 (1), +90 for ROTATION_270 (3). Example: a
            // 1920x1080 view with a 1280x720 preview scales by max(1080/720, 1920/1280) = 1.5.
            if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
                float scale = Math.max(
                        (float) viewHeight / sizeChooser.getPreviewHeight(),
                        (float) viewWidth / sizeChooser.getPreviewWidth());
                matrix.postScale(scale, scale, centerX, centerY);
                matrix.postRotate(90 * (rotation - 2), centerX, centerY);
            } else if (Surface.ROTATION_180 == rotation) {
                matrix.postRotate(180, centerX, centerY);
            }
            // At ROTATION_0 the matrix is still identity, which resets any earlier transform.
            setTransform(matrix);

            // Here the session is created when the device opened before the texture was ready.
            if (getState() != CameraState.CLOSING && null != cameraDevice) {
                createCaptureSession();
            }
        }
    }

    /**
     * Requires an open device, both readers, chosen sizes and an available texture. Both request
     * builders are rebuilt for each new session.
     */
    synchronized void createCaptureSession() {
        try {
            SurfaceTexture texture = getSurfaceTexture();
            assert texture != null;

            // We configure the size of default buffer to be the size of camera preview we want.
            texture.setDefaultBufferSize(sizeChooser.getPreviewWidth(), sizeChooser.getPreviewHeight());

            // This is the output Surface we need to start preview.
            Surface surface = new Surface(texture);
            stillRequestBuilder = cameraDevice.createCaptureRequest(
                    CameraDevice.TEMPLATE_STILL_CAPTURE);
            previewRequestBuilder = cameraDevice.createCaptureRequest(
                    CameraDevice.TEMPLATE_PREVIEW);

            // We set up a CaptureRequest.Builder with the output Surface.
            previewRequestBuilder.addTarget(surface);
            // Feeding the YUV reader from the preview request makes every preview frame reach
            // onImageAvailable.
            previewRequestBuilder.addTarget(previewReader.getSurface());

            // Here, we create a CameraCaptureSession for camera preview.
            List<Surface> surfaces = new ArrayList<>();
            surfaces.add(surface);
            surfaces.add(previewReader.getSurface());
            // The JPEG surface is in the session but not in the preview request;
            // captureStillPicture adds it only for each still request.
            surfaces.add(captureReader.getSurface());
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    synchronized (lock) {
                        // The camera may already be closed
                        if (cameraDevice != null) {
                            // When the session is ready, we start displaying the preview.
                            captureSession = cameraCaptureSession;
                            startPreview();
                        }
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                    // Goes back to IDLE so no focus or picture request is accepted on a session
                    // that never started.
                    if (getState() != CameraState.CLOSING) {
                        setState(CameraState.IDLE);
                        Log.i(TAG, "onConfigureFailed on createCaptureSession");
                    }
                }
            }, previewHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        configureTransform(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        configureTransform(width, height);
    }

    /**
     * Clearing the sizes stops configureTransform and onOpened from building a session on a
     * destroyed texture. Returning true lets the view release the texture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        synchronized (lock) {
            sizeChooser = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void setPreviewListener(CameraPreview.PreviewFrameListener listener) {
        this.previewListener = listener;
    }

    @Override
    public void setFocusListener(CameraPreview.FocusListener listener) {
        this.focusListener = listener;
    }

    /**
     * Outside PREVIEW, such as during a capture sequence, the new mode waits for the next
     * startPreview.
     */
    @Override
    public void setFlashMode(CameraPreview.FlashMode mode) {
        pendingFlashMode = mode;
        if (getState() == CameraState.PREVIEW) {
            startPreview();
        }
    }

    @Override
    public void requestFrame() {
        frameRequested.set(true);
    }

    /**
     * Called before each request is built so the current flashMode takes effect. OFF keeps AE on
     * without flash; AUTO and ON set the matching AE flash mode with a single flash. AF is always
     * set to AUTO, which cancelFocusThen checks.
     */
    private void applyPreviewSettings(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        int flashModeValue = android.hardware.camera2.CaptureRequest.FLASH_MODE_OFF;
        int aeModeValue = CameraMetadata.CONTROL_AE_MODE_ON;
        switch (flashMode) {
            case AUTO:
                aeModeValue = CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH;
                flashModeValue = android.hardware.camera2.CaptureRequest.FLASH_MODE_SINGLE;
                break;
            case ON:
                aeModeValue = CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH;
                flashModeValue = android.hardware.camera2.CaptureRequest.FLASH_MODE_SINGLE;
                break;
            case OFF:
                break;
        }
        builder.set(CaptureRequest.CONTROL_AE_MODE, aeModeValue);
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        builder.set(CaptureRequest.FLASH_MODE, flashModeValue);
    }

    /**
     * A pending flash mode is applied first. State becomes PREVIEW only when the repeating request
     * is accepted; if the session is already closed, the exception is logged and the state is left
     * as it was.
     */
    void startPreview() {
        if (cameraDevice == null) {
            return;
        }
        if (pendingFlashMode != null) {
            flashMode = pendingFlashMode;
            pendingFlashMode = null;
        }
        try {
            // The builder may still carry settings from the last trigger request, so they are
            // reapplied.
            applyPreviewSettings(previewRequestBuilder);

            captureSession.setRepeatingRequest(previewRequestBuilder.build(),
                    captureCallback, previewHandler);
            setState(CameraState.PREVIEW);
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lock the focus as the first step for a still image capture.
     */
    private void lockFocus() {
        try {
            setState(CameraState.WAIT_AF);
            afTriggerDone = false;
            // This is how to tell the camera to lock focus.
            applyPreviewSettings(previewRequestBuilder);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_START);

            // Tell #captureCallback to wait for the lock.
            captureSession.capture(previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    //Need to wait for trigger flag to be propagated
                    afTriggerDone = true;
                }
            }, previewHandler);
            // Reset after the trigger is sent so later builds of this builder, including the
            // repeating request, do not fire the trigger again.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Run the precapture sequence for capturing a still image.
     */
    void runPrecapture() {
        try {
            setState(CameraState.WAIT_AE);
            aePrecaptureDone = false;
            applyPreviewSettings(previewRequestBuilder);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);

            // Tell #captureCallback to wait for the precapture sequence to be set.
            captureSession.capture(previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    aePrecaptureDone = true;
                }
            }, previewHandler);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean startManualFocus(CameraPreview.PictureListener pictureListener, float focusX, float focusY) {
        if (getState() != CameraState.PREVIEW) {
            return false;
        }
        setState(CameraState.MANUAL_FOCUS);
        if (focusListener != null) {
            focusListener.onFocusStarted(focusX, focusY);
        }
        // With focusPending set, captureStillPicture returns to preview instead of taking a picture
        focusPending = true;
        cancelFocusThen(FocusRunnableFactory.create(this));
        return true;
    }

    @Override
    public CameraPreview.FlashMode getFlashMode() {
        return flashMode;
    }

    @Override
    public boolean startTouchFocus(CameraPreview.PictureListener pictureListener, float focusX, float focusY) {
        jpegCallback = pictureListener;
        if (getState() != CameraState.PREVIEW) {
            return false;
        }
        lastFocusTime = System.currentTimeMillis();
        Integer af = previewRequestBuilder.get(CaptureRequest.CONTROL_AF_MODE);
        if (autoFocusSupported
                && af != null && af != CaptureRequest.CONTROL_AF_MODE_OFF
                && af != CaptureRequest.CONTROL_AF_MODE_EDOF) {
            lockFocus();
        } else {
            Integer ae = previewRequestBuilder.get(CaptureRequest.CONTROL_AE_MODE);
            if (ae != null && ae == CaptureRequest.CONTROL_AE_MODE_OFF) {
                captureStillPicture();
            } else {
                runPrecapture();
            }
        }
        return true;
    }

    /**
     * Capture a still picture, or return to preview when a manual focus has finished.
     */
    void captureStillPicture() {
        if (getState() == CameraState.CLOSING) {
            return;
        }
        if (focusPending) {
            focusPending = false;
            startPreview();
            setState(CameraState.PREVIEW);
            if (focusListener != null) {
                mainHandler.post(FocusDoneRunnableFactory.create(this));
            }
            return;
        }
        setState(CameraState.TAKE_PICTURE);
        Log.i(TAG, "Focusing: " + (System.currentTimeMillis() - lastFocusTime) + "ms");
        lastFocusTime = System.currentTimeMillis();
        try {
            // The JPEG target is added for this request only and removed after capture() so
            // repeated captures do not stack targets.
            stillRequestBuilder.addTarget(captureReader.getSurface());
            applyPreviewSettings(stillRequestBuilder);

            CameraManager cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics characteristics
                    = cameraManager.getCameraCharacteristics(cameraDevice.getId());
            int sensorOrientation = characteristics
                    .get(CameraCharacteristics.SENSOR_ORIENTATION);
            int rotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation();
            // Adds two quarter turns for a 270 sensor; for example ROTATION_90 (1) becomes 3
            // before conversion to JPEG degrees.
            if (sensorOrientation == 270) {
                rotation += 2;
            }
            stillRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, JpegOrientation.fromRotation(rotation));

            final CameraCaptureSession.CaptureCallback callback = new CameraCaptureSession.CaptureCallback() {

                // Whether the capture succeeds or fails, focus is released and preview resumes
                // through cancelFocusThen(null).
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    if (getState() != CameraState.CLOSING) {
                        cancelFocusThen(null);
                    }
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    if (getState() != CameraState.CLOSING) {
                        cancelFocusThen(null);
                    }
                }
            };

            captureSession.capture(stillRequestBuilder.build(), callback, previewHandler);
            stillRequestBuilder.removeTarget(captureReader.getSurface());

        } catch (CameraAccessException e) {
            e.printStackTrace();
            // Only the state goes back to PREVIEW here; the repeating request is not reissued.
            if (getState() != CameraState.CLOSING) {
                setState(CameraState.PREVIEW);
            }
        }
    }

    /**
     * Requires focusListener to be set; captureStillPicture posts the focus-done runnable only in
     * that case.
     */
    public void notifyFocusComplete() {
        focusListener.onFocusEnded();
    }

    /**
     * Cancel current focus routine.
     */
    void cancelFocusThen(final Runnable onDone) {
        Integer af = previewRequestBuilder.get(CaptureRequest.CONTROL_AF_MODE);
        if (onDone == null && af != null && af == CaptureRequest.CONTROL_AF_MODE_AUTO) {
            startPreview();
        } else {
            try {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                applyPreviewSettings(previewRequestBuilder);
                final CameraCaptureSession.CaptureCallback callback = new CameraCaptureSession.CaptureCallback() {

                    @Override
                    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                        if (getState() != CameraState.CLOSING) {
                            if (onDone != null) {
                                onDone.run();
                            }
                        }
                    }

                    @Override
                    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                        if (getState() != CameraState.CLOSING) {
                            if (onDone != null) {
                                onDone.run();
                            }
                        }
                    }
                };
                captureSession.capture(previewRequestBuilder.build(), callback, previewHandler);
                // Reset so the cancel trigger is sent only by that one request.
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                if (getState() != CameraState.CLOSING) {
                    setState(CameraState.PREVIEW);
                }
            }
        }
    }

    /**
     * Attached to the repeating preview request. Partial and total results both go through
     * processResult on the preview thread, so a state change can be seen before the frame
     * finishes.
     */
    final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {

        private void processResult(CaptureResult result) {
            synchronized (lock) {
                switch (getState()) {
                    case WAIT_AF: {
                        // Waits until the trigger request has completed, then for a locked AF
                        // state whether focused or not. It then reads the AE mode (not the AE
                        // state) from the result: OFF goes straight to capture, anything else to
                        // precapture.
                        if (afTriggerDone) {
                            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                            if (afState != null && (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState
                                    || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState)) {
                                Integer aeState = result.get(CaptureResult.CONTROL_AE_MODE);
                                if (aeState != null && aeState == CaptureRequest.CONTROL_AE_MODE_OFF) {
                                    captureStillPicture();
                                } else {
                                    runPrecapture();
                                }
                                afTriggerDone = false;
                            }
                        }
                        break;
                    }
                    case WAIT_AE: {
                        // Converged, locked or a missing AE state captures at once. PRECAPTURE or
                        // FLASH_REQUIRED moves on to WAIT_NON_AE. Other states such as SEARCHING
                        // keep waiting for a later result.
                        if (aePrecaptureDone) {
                            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                            if (aeState == null
                                    || CaptureResult.CONTROL_AE_STATE_CONVERGED == aeState
                                    || CaptureResult.CONTROL_AE_STATE_LOCKED == aeState
                                    || CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED == aeState
                                    || CaptureResult.CONTROL_AE_STATE_PRECAPTURE == aeState) {
                                if (aeState != null && (CaptureResult.CONTROL_AE_STATE_PRECAPTURE == aeState
                                        || CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED == aeState)) {
                                    setState(CameraState.WAIT_NON_AE);
                                } else {
                                    captureStillPicture();
                                }
                                aePrecaptureDone = false;
                            }
                        }
                        break;
                    }
                    case WAIT_NON_AE: {
                        // Captures as soon as AE leaves PRECAPTURE. For example, FLASH_REQUIRED
                        // moves to WAIT_NON_AE, and the next FLASH_REQUIRED result captures
                        // because it is not PRECAPTURE.
                        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState == null || CaptureResult.CONTROL_AE_STATE_PRECAPTURE != aeState) {
                            captureStillPicture();
                        }
                    }
                }
            }
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            processResult(partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            processResult(result);
        }

    };

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        if (imageReader == previewReader) {
            // acquireLatestImage drops older queued frames, so a slow copy cannot fill the 3-image
            // queue.
            Image image = imageReader.acquireLatestImage();
            if (image != null) {
                int format = image.getFormat();
                int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888);
                // This is the same size that copyImagePlanes fills; at 640x480 it is 460800 bytes.
                // Both buffers are reused across frames, so onPreviewFrame gets a copy that the
                // next frame cannot overwrite.
                int frameSize = (image.getWidth() * image.getHeight() * bitsPerPixel / 8);
                if (previewBuffer == null || previewBuffer.length != frameSize) {
                    previewBuffer = new byte[frameSize];
                }
                // Sized to the Y plane's row stride for the generic path in copyImagePlanes.
                int rowStride = image.getPlanes()[0].getRowStride();
                if (rowBuffer == null || rowBuffer.length != rowStride) {
                    rowBuffer = new byte[rowStride];
                }
                try {
                    copyImagePlanes(image, previewBuffer, rowBuffer);
                    // Every frame is copied even when no frame is requested. The request flag is
                    // cleared only when a listener exists, so a request made before
                    // setPreviewListener stays pending.
                    if (frameRequested.get()) {
                        if (previewListener != null) {
                            frameRequested.set(false);
                            previewListener.onPreviewFrame(previewBuffer.clone(), format);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closed after the copy or its caught failure, freeing the reader slot for the
                // next frame.
                image.close();
            }
        } else if (jpegCallback != null) {
            Image image = imageReader.acquireNextImage();
            if (null != image) {
                // A JPEG image has a single plane; its remaining bytes are the whole encoded
                // picture, copied into a new array for the listener.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] captured = new byte[buffer.remaining()];
                buffer.get(captured);
                jpegCallback.onPictureTaken(captured);
                image.close();
            }
        }
    }

    /**
     * Writes the Y plane, then each chroma plane at half width and half height, one after another
     * into toBuffer. For 640x480 that is 307200 + 76800 + 76800 = 460800 bytes. toBuffer must hold
     * that total, and rowBuffer a full row stride of any plane taken by the generic path.
     */
    public static void copyImagePlanes(Image image, byte[] toBuffer, byte[] rowBuffer) {
        int width = image.getWidth();
        int height = image.getHeight();
        int offset = 0;
        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888);
        // 12 bits per pixel divided as integers gives 1, so the fast path applies to planes with a
        // pixel stride of 1.
        int bytesPerPixel = bitsPerPixel / 8;
        Image.Plane[] planes = image.getPlanes();
        for (int i = 0; i < planes.length; ++i) {
            ByteBuffer buffer = planes[i].getBuffer();
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            // For multi-planar yuv images, assuming yuv420 with 2x2 chroma subsampling.
            int w = (i == 0) ? width : width / 2;
            int h = (i == 0) ? height : height / 2;
            for (int row = 0; row < h; row++) {
                if (pixelStride == bytesPerPixel) {
                    // Special case: optimized read of the entire row
                    int length = w * bytesPerPixel;
                    buffer.get(toBuffer, offset, length);
                    // Advance buffer the remainder of the row stride
                    if (h - row != 1) {
                        buffer.position(buffer.position() + rowStride - length);
                    }
                    offset += length;
                } else {
                    // Generic case: should work for any pixelStride but slower.
                    // Use intermediate buffer to avoid read byte-by-byte from
                    // DirectByteBuffer, which is very bad for performance
                    // Need to handle UV Plane's edge case:
                    //    VU VU VU VU
                    //    VU VU VU VU
                    // The last byte (V) would crash if using buffer.get(rowBuffer, 0, rowStride)
                    if (h - row == 1) {
                        // Example: width 640 with pixel stride 2 reads 639 bytes, enough for the
                        // highest index read, (320-1)*2 = 638, without passing the end of the
                        // plane.
                        buffer.get(rowBuffer, 0, width - pixelStride + 1);
                    } else {
                        buffer.get(rowBuffer, 0, rowStride);
                    }
                    for (int col = 0; col < w; col++) {
                        toBuffer[offset++] = rowBuffer[col * pixelStride];
                    }
                }
            }
        }
    }

    CameraState getState() {
        return state;
    }

    /**
     * Synchronizes on this instance, not on lock.
     */
    synchronized void setState(CameraState state) {
        this.state = state;
    }

    /**
     * Public entry to the private AF-lock step; it sets WAIT_AF, so captureCallback carries the
     * sequence on to precapture and capture.
     */
    public static void lockFocusFor(Camera2Preview preview) {
        preview.lockFocus();
    }
}
