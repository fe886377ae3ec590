package unnamed;

import com.belrelix.common.impl.fragment.image.preview.BasePreviewFragment;

/**
 * Runnable that calls resetZoom on the captured fragment each time it runs.
 */
public final class ResetZoomRunnables implements Runnable {
    private final BasePreviewFragment fragment;

    private ResetZoomRunnables(BasePreviewFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(BasePreviewFragment fragment) {
        return new ResetZoomRunnables(fragment);
    }

    @Override
    public void run() {
        fragment.resetZoom();
    }
}
