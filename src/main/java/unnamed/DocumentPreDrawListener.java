/*
 * Before each draw pass, lets the list fragment lay out its menu buttons; the fragment's return
 * value decides, as with any OnPreDrawListener, whether that pass goes ahead or is cancelled.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.belrelix.common.impl.fragment.document.list.BaseDocumentAsListFragment;

public final class DocumentPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private final BaseDocumentAsListFragment fragment;

    private DocumentPreDrawListener(BaseDocumentAsListFragment fragment) {
        this.fragment = fragment;
    }

    public static ViewTreeObserver.OnPreDrawListener create(BaseDocumentAsListFragment fragment) {
        return new DocumentPreDrawListener(fragment);
    }

    @Override
    public boolean onPreDraw() {
        return fragment.positionMenuButtons();
    }
}
