/*
 * Wraps the fragment's loadPreviewImage call in a Runnable, so the preview image can be reloaded
 * from a posted task.
 */
package unnamed;

import com.belrelix.common.impl.fragment.image.base.page.BasePreviewPageFragment;

public final class PreviewRefreshRunnable implements Runnable {

    private final BasePreviewPageFragment fragment;

    private PreviewRefreshRunnable(BasePreviewPageFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(BasePreviewPageFragment fragment) {
        return new PreviewRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.loadPreviewImage();
    }
}
