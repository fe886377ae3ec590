package com.belrelix.common.core.widget.camera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.belrelix.common.impl.application.App;

import unnamed.CameraControl;
import unnamed.JpegOrientation;
import unnamed.PreviewSize;

/**
 * The camera view of the capture screen. It holds a Camera2Preview when the device supports the
 * Camera2 API and the "camera2api" setting (default on) asks for it, otherwise a Camera1Preview,
 * and hands every call on to it. Its foreground is a ColorDrawable that the capture animation
 * tints.
 */
public class CameraPreview extends FrameLayout {

    public enum FlashMode {
        AUTO, ON, OFF
    }

    /**
     * Receives the JPEG bytes of a taken picture.
     */
    public interface PictureListener {
        void onPictureTaken(byte[] pictureData);
    }

    /**
     * Receives the preview size once the camera has chosen it, and each preview frame asked for
     * (NV21 from Camera1, YUV_420_888 planes from Camera2, as named by the format).
     */
    public interface PreviewFrameListener {
        void onPreviewFrame(byte[] frameData, int previewFormat);

        void onPreviewSizeChosen(PreviewSize previewSize);
    }

    /**
     * A focus cycle started at a view point, and ended.
     */
    public interface FocusListener {
        void onFocusStarted(float x, float y);

        void onFocusEnded();
    }

    private final CameraControl control;
    private final View previewView;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode() && JpegOrientation.isCamera2Supported()
                && App.getDefaultPreferences().getBoolean("camera2api", true)) {
            Camera2Preview camera2Preview = new Camera2Preview(context);
            control = camera2Preview;
            previewView = camera2Preview;
        } else {
            Camera1Preview camera1Preview = new Camera1Preview(context);
            control = camera1Preview;
            previewView = camera1Preview;
        }
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setForeground(new ColorDrawable(Color.TRANSPARENT));
    }

    public void openCamera() {
        control.resume();
    }

    public void releaseCamera() {
        control.pause();
    }

    public void setPreviewCallback(PreviewFrameListener listener) {
        control.setPreviewListener(listener);
    }

    public void requestPreviewFrame() {
        control.requestFrame();
    }

    public void setFocusCallback(FocusListener listener) {
        control.setFocusListener(listener);
    }

    /**
     * Focuses at the view point without taking a picture.
     */
    public boolean focusAt(PictureListener listener, float x, float y) {
        return control.startManualFocus(listener, x, y);
    }

    /**
     * Focuses at the view point and takes a picture for the listener. False when the camera is
     * busy with another focus or capture.
     */
    public boolean takePicture(PictureListener listener, float x, float y) {
        return control.startTouchFocus(listener, x, y);
    }

    public void setFlashMode(FlashMode flashMode) {
        control.setFlashMode(flashMode);
    }

    /**
     * Height of the camera surface, which may be larger than this view when the preview is
     * scaled to cover it.
     */
    public int getSurfaceHeight() {
        return previewView.getHeight();
    }
}
