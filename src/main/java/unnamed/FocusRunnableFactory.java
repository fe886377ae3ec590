package unnamed;

import com.belrelix.common.core.widget.camera.Camera2Preview;

/**
 * Runs once the previous focus is cancelled; starts the focus lock of a manual focus.
 */
public final class FocusRunnableFactory implements Runnable {
    private final Camera2Preview preview;

    private FocusRunnableFactory(Camera2Preview preview) {
        this.preview = preview;
    }

    public static Runnable create(Camera2Preview preview) {
        return new FocusRunnableFactory(preview);
    }

    @Override
    public void run() {
        Camera2Preview.lockFocusFor(preview);
    }
}
