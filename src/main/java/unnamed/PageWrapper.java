package unnamed;

import com.belrelix.common.core.pojo.Page;

/**
 * Event: a page was processed again (for example after a colour scheme change), so views showing
 * it must reload its processed image.
 */
public class PageWrapper {

    public final Page page;

    public PageWrapper(Page page) {
        this.page = page;
    }
}
