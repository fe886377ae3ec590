/*
 * Runnable that calls showBottomBar on the pager fragment with the flag it was built with, so the
 * call can be scheduled and run later.
 */
package unnamed;

import com.belrelix.common.impl.fragment.document.pager.BaseDocumentAsPagerFragment;

public final class PagerEnableRunnable implements Runnable {
    private final BaseDocumentAsPagerFragment fragment;
    /**
     * Fixed at creation, so each run passes the same value.
     */
    private final boolean visible;

    private PagerEnableRunnable(BaseDocumentAsPagerFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    public static Runnable create(BaseDocumentAsPagerFragment fragment, boolean visible) {
        return new PagerEnableRunnable(fragment, visible);
    }

    @Override
    public void run() {
        fragment.showBottomBar(visible);
    }
}
