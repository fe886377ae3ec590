package unnamed;

import com.belrelix.common.impl.fragment.image.preview.BasePreviewFragment;

/**
 * Runnable that calls hideBottomBar on the captured fragment, with the page-opened flag fixed when it was created.
 */
public final class BottomBarEndActions implements Runnable {
    private final BasePreviewFragment fragment;
    private final boolean opened;

    private BottomBarEndActions(BasePreviewFragment fragment, boolean opened) {
        this.fragment = fragment;
        this.opened = opened;
    }

    public static Runnable create(BasePreviewFragment fragment, boolean opened) {
        return new BottomBarEndActions(fragment, opened);
    }

    @Override
    public void run() {
        fragment.hideBottomBar(opened);
    }
}
