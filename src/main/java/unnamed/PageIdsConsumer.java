package unnamed;

import com.belrelix.common.core.pojo.Page;

/**
 * Holds page ids for use when a Page is received.
 */
public final class PageIdsConsumer implements dkp {
    private final long[] pageIds;

    private PageIdsConsumer(long[] pageIds) {
        this.pageIds = pageIds;
    }

    public static dkp create(long[] pageIds) {
        return new PageIdsConsumer(pageIds);
    }

    @Override
    public void a(Object o) {
        ((Page.PageList) null).addPageSize(pageIds, (Page) o);
    }
}
