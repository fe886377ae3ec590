/*
 * Presents a document as a list. The shared base presenter holds the pages and the current
 * position, and this class only picks the list fragment for a page position and shows the list's
 * menu.
 */
package unnamed;

import com.belrelix.common.R;

import android.support.v4.app.Fragment;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.impl.fragment.document.list.DocumentAsListFragment;

public class DocumentAsListPresenter extends DocumentPresenterBase<DocumentAsListView> {

    public DocumentAsListPresenter(BaseActivity activity, long documentId, String title, boolean saveDialog, int namingPolicy) {
        super(activity, documentId, title, saveDialog, namingPolicy);
    }

    @Override
    protected Fragment createFragment(int position) {
        // The fragment gets the document id, the title and the save-dialog flag that the
        // constructor passed to the base, plus the page to open at.
        return DocumentAsListFragment.newInstance(documentId, title, showSaveDialog, position);
    }

    public void showMenu(Fragment fragment) {
        MenuDialogFragment.showMenu(fragment, R.menu.document_as_list_fragment);
    }
}
