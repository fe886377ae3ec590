/*
 * Runnable that calls resetZoom on the pager fragment it was built with, so the reset can be
 * scheduled and run later rather than at once.
 */
package unnamed;

import com.belrelix.common.impl.fragment.document.pager.BaseDocumentAsPagerFragment;

public final class PagerRefreshRunnable implements Runnable {
    private final BaseDocumentAsPagerFragment fragment;

    private PagerRefreshRunnable(BaseDocumentAsPagerFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(BaseDocumentAsPagerFragment fragment) {
        return new PagerRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.resetZoom();
    }
}
