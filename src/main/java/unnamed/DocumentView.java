/*
 * Screen contract driven by BaseDocumentPresenter: it receives titles, loading state, page numbers
 * and the tip, and returns the title being edited.
 */
package unnamed;

import com.belrelix.common.core.pojo.Page;

public interface DocumentView extends BaseFmDetailView {
    void showPage(Page page);

    void setTitle(boolean newFolderMode, String actualTitle);

    void setLoading(boolean showLoading, boolean isProject);

    void setPageNumber(int pageNumber);

    void hideLoading();

    void showTip();

    void prepareRename();

    String getCurrentTitle();

    void refreshMenu();
}
