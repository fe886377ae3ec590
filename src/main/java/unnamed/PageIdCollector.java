/*
 * Consumer that appends each page's id to the list it was built with; because the types are raw,
 * every item given must be a Page or the cast fails.
 */
package unnamed;

import com.annimon.stream.function.Consumer;

import com.belrelix.common.core.pojo.Page;

import java.util.ArrayList;

final class PageIdCollector implements Consumer {
    private final ArrayList ids;

    private PageIdCollector(ArrayList ids) {
        this.ids = ids;
    }

    public static Consumer create(ArrayList ids) {
        return new PageIdCollector(ids);
    }

    @Override
    public void accept(Object pArg) {
        ids.add(((Page) pArg).pageId);
    }
}
