package unnamed;

import com.belrelix.common.core.widget.camera.Camera2Preview;

/**
 * Posted on the main thread when a manual focus has finished.
 */
public final class FocusDoneRunnableFactory implements Runnable {
    private final Camera2Preview preview;

    private FocusDoneRunnableFactory(Camera2Preview preview) {
        this.preview = preview;
    }

    public static Runnable create(Camera2Preview preview) {
        return new FocusDoneRunnableFactory(preview);
    }

    @Override
    public void run() {
        preview.notifyFocusComplete();
    }
}
