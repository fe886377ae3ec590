package unnamed;

import com.belrelix.common.core.pojo.Page;

/**
 * Shared stateless callback that deletes the files of each item it receives. Every item must be a
 * Page.
 */
final class PageCommitConsumer implements ItemCallback {
	private static final PageCommitConsumer INSTANCE = new PageCommitConsumer();
	
	private PageCommitConsumer() {}
	
	public static ItemCallback getInstance() {
		return INSTANCE;
	}
	
	@Override
	public void accept(Object page) {
		PageUtils.deletePageFiles((Page) page);
	}
}
