package unnamed;

import android.hardware.Camera;

import com.belrelix.common.core.widget.camera.Camera1Preview;
import com.belrelix.common.core.widget.camera.CameraPreview;

/**
 * Hands the end of an autofocus cycle back to Camera1Preview together with the picture listener
 * of the request (null for a plain focus).
 */
public final class AutoFocusCallbackFactory implements Camera.AutoFocusCallback {
    private final Camera1Preview preview;
    private final CameraPreview.PictureListener listener;

    private AutoFocusCallbackFactory(Camera1Preview preview, CameraPreview.PictureListener listener) {
        this.preview = preview;
        this.listener = listener;
    }

    public static Camera.AutoFocusCallback create(Camera1Preview preview, CameraPreview.PictureListener listener) {
        return new AutoFocusCallbackFactory(preview, listener);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        preview.onAutoFocus(listener, success, camera);
    }
}
