/*
 * Runnable that calls hideBottomBar on the pager fragment with the flag it was built with, so the
 * call can be scheduled and run later.
 */
package unnamed;

import com.belrelix.common.impl.fragment.document.pager.BaseDocumentAsPagerFragment;

public final class PagerDisableRunnable implements Runnable {
    private final BaseDocumentAsPagerFragment fragment;
    /**
     * Fixed at creation, so each run passes the same value.
     */
    private final boolean visible;

    private PagerDisableRunnable(BaseDocumentAsPagerFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    public static Runnable create(BaseDocumentAsPagerFragment fragment, boolean visible) {
        return new PagerDisableRunnable(fragment, visible);
    }

    @Override
    public void run() {
        fragment.hideBottomBar(visible);
    }
}
