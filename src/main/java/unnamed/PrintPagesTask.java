package unnamed;

import com.belrelix.common.core.pojo.Page;

import java.util.ArrayList;

/**
 * Loads the pages to print, in export order: every page of the selected documents, or the chosen
 * pages of one document.
 */
public class PrintPagesTask extends DataTask<Page.PageList> {

    private final boolean isFileIds;
    private final ArrayList<Long> ids;

    public PrintPagesTask(boolean isFileIds, ArrayList<Long> ids) {
        super(Page.PageList.class);
        this.isFileIds = isFileIds;
        this.ids = ids;
    }

    @Override
    public Page.PageList loadDataFromNetwork() throws Exception {
        return ExportFileLoader.loadPages(isFileIds, ids);
    }
}
