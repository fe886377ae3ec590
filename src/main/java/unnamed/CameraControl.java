package unnamed;

import com.belrelix.common.core.widget.camera.CameraPreview;

/**
 * What CameraPreview asks of either camera view (Camera1Preview, Camera2Preview).
 */
public interface CameraControl {

    /**
     * Called when the screen resumes; the camera is opened here or once the surface exists.
     */
    void resume();

    /**
     * Called when the screen pauses; the camera is released.
     */
    void pause();

    /**
     * Receives the chosen preview size and the frames asked for with requestFrame. Null stops
     * frame delivery.
     */
    void setPreviewListener(CameraPreview.PreviewFrameListener listener);

    /**
     * Asks for one more preview frame.
     */
    void requestFrame();

    void setFocusListener(CameraPreview.FocusListener listener);

    /**
     * Focuses at the point and then takes a picture, handed to the listener. False when the
     * camera is busy and nothing was started.
     */
    boolean startTouchFocus(CameraPreview.PictureListener listener, float x, float y);

    /**
     * Focuses at the point only. False when the camera is busy.
     */
    boolean startManualFocus(CameraPreview.PictureListener listener, float x, float y);

    void setFlashMode(CameraPreview.FlashMode flashMode);

    CameraPreview.FlashMode getFlashMode();
}
