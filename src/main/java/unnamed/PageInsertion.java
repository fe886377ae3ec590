package unnamed;

import com.belrelix.common.core.pojo.Page;

/**
 * Event: an edited copy of a page is to replace the page equal to it (same original) in the
 * preview's page list.
 */
public class PageInsertion {

    public final Page page;

    public PageInsertion(Page page) {
        this.page = page;
    }
}
