/*
 * Stream Consumer that hands each accepted Page, together with the long array captured by create,
 * to Page.PageList.addPageSize.
 */
package unnamed;

import com.annimon.stream.function.Consumer;

import com.belrelix.common.core.pojo.Page;

public final class PageIdsConsumer implements Consumer {
    private final long[] pageIds;

    private PageIdsConsumer(long[] pageIds) {
        this.pageIds = pageIds;
    }

    public static Consumer create(long[] pageIds) {
        return new PageIdsConsumer(pageIds);
    }

    /**
     * Elements must be Pages.
     */
    @Override
    public void accept(Object o) {
        ((Page.PageList) null).addPageSize(pageIds, (Page) o);
    }
}
