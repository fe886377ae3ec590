/*
 * Document presenter with export: openExport shows ExportFragment for this document and the ids
 * subclasses report as selected. Its onDocumentReady does nothing, so subclasses may call super
 * without side effects.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.impl.fragment.export.ExportFragment;

public abstract class ExportDocumentPresenter<V extends ExportDocumentView> extends BaseDocumentPresenter<V> {

    public ExportDocumentPresenter(BaseActivity activity, long documentId, String title, boolean showSaveDialog, int pageNumber) {
        super(activity, documentId, title, showSaveDialog, pageNumber);
    }

    @Override
    protected void onDocumentReady(Folder document, int pageNumber) {

    }

    public void openExport(Fragment fragmentHost) {
        ExportFragment.show(fragmentHost.getFragmentManager(), documentId, -1, false, getSelectedIds());
    }
}
