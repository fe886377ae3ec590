/*
 * Defers a shot: create binds a Camera1Preview and a picture listener, and running this calls
 * capture with that listener, so the picture goes to whoever started the focus cycle.
 */
package unnamed;

import com.belrelix.common.core.widget.camera.Camera1Preview;
import com.belrelix.common.core.widget.camera.CameraPreview;

/**
 * Posted by Camera1Preview after a focus cycle; takes the picture for the listener.
 */
public final class DelayedTakePictureFactory implements Runnable {
    private final Camera1Preview preview;
    /**
     * The listener is fixed at creation, so a later focus request does not redirect this picture.
     */
    private final CameraPreview.PictureListener listener;

    private DelayedTakePictureFactory(Camera1Preview preview, CameraPreview.PictureListener listener) {
        this.preview = preview;
        this.listener = listener;
    }

    public static Runnable create(Camera1Preview preview, CameraPreview.PictureListener listener) {
        return new DelayedTakePictureFactory(preview, listener);
    }

    @Override
    public void run() {
        preview.capture(listener);
    }
}
