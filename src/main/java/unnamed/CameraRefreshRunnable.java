package unnamed;

import com.belrelix.common.impl.fragment.camera.CameraPreviewFragment;

/**
 * Posted by resetCapture; leaves the capture screen once the contours are hidden.
 */
public final class CameraRefreshRunnable implements Runnable {
    private final CameraPreviewFragment fragment;

    private CameraRefreshRunnable(CameraPreviewFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(CameraPreviewFragment fragment) {
        return new CameraRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.goBack();
    }
}
