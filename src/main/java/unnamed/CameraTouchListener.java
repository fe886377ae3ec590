/*
 * Forwards each touch on the camera view to CameraPreviewFragment.onPreviewTouch and returns its
 * answer unchanged. The fragment alone decides whether the event is consumed and whether the rest
 * of the gesture arrives.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.belrelix.common.impl.fragment.camera.CameraPreviewFragment;

/**
 * Passes touches on the camera view to the capture screen (tap to focus).
 */
public final class CameraTouchListener implements View.OnTouchListener {
    private final CameraPreviewFragment fragment;

    private CameraTouchListener(CameraPreviewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static View.OnTouchListener create(CameraPreviewFragment fragment) {
        return new CameraTouchListener(fragment);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.onPreviewTouch(v, event);
    }
}
