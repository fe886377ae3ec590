package unnamed;

import com.belrelix.common.core.pojo.Page;

/**
 * Shared stateless callback that deletes the files of each item it receives. Every item must be a
 * Page.
 */
final class PageUpdateConsumer implements ItemCallback {
	private static final PageUpdateConsumer INSTANCE = new PageUpdateConsumer();
	
	private PageUpdateConsumer() {}
	
	public static ItemCallback getInstance() {
		return INSTANCE;
	}
	
	@Override
	public void accept(Object page) {
		PageUtils.deletePageFiles((Page) page);
	}
}
