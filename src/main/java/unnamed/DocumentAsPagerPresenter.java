/*
 * Page-list presenter whose page fragment is a DocumentAsPagerFragment for the same document,
 * title and save-dialog flag at the given position. On each selection change it also shows the
 * pager only while selecting with pagesChanged false, the opposite case to the selection actions.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.impl.fragment.document.pager.DocumentAsPagerFragment;

public class DocumentAsPagerPresenter extends PageListDocumentPresenter<DocumentAsPagerView> {

    public DocumentAsPagerPresenter(BaseActivity activity1, long documentId, String title, boolean showSaveDialog, int pageNumber) {
        super(activity1, documentId, title, showSaveDialog, pageNumber);
    }

    @Override
    protected Fragment createFragment(int position) {
        return DocumentAsPagerFragment.newInstance(documentId, title, showSaveDialog, position);
    }

    @Override
    public void onSelectionChanged(boolean pagesChanged) {
        super.onSelectionChanged(pagesChanged);
        getView().setPagerVisible(pageAdapter.isSelectionMode() && !pagesChanged);
    }
}
