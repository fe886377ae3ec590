package unnamed;

import com.belrelix.common.core.pojo.Page;

/**
 * Posted after a page's image and row were updated (for example once its signatures are drawn).
 */
public class PageContent {
    public final Page page;

    public PageContent(Page page) {
        this.page = page;
    }
}
