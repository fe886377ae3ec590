/*
 * Shared stateless Consumer that casts each element to Page and passes it to
 * AppHelper.deletePageFiles; DeleteByIdsTask runs it before deleting the file rows.
 */
package unnamed;

import com.annimon.stream.function.Consumer;

import com.belrelix.common.core.pojo.Page;

final class PageUpdateConsumer implements Consumer {
	private static final PageUpdateConsumer INSTANCE = new PageUpdateConsumer();
	
	private PageUpdateConsumer() {}
	
	public static Consumer getInstance() {
		return INSTANCE;
	}
	
	@Override
	public void accept(Object page) {
		AppHelper.deletePageFiles((Page) page);
	}
}
