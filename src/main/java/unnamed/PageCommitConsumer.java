/*
 * Shared stateless Consumer that casts each element to Page and passes it to
 * AppHelper.deletePageFiles; RemovePagesTask runs it before deleting the page rows.
 */
package unnamed;

import com.annimon.stream.function.Consumer;

import com.belrelix.common.core.pojo.Page;

final class PageCommitConsumer implements Consumer {
	private static final PageCommitConsumer INSTANCE = new PageCommitConsumer();
	
	private PageCommitConsumer() {}
	
	public static Consumer getInstance() {
		return INSTANCE;
	}
	
	@Override
	public void accept(Object page) {
		AppHelper.deletePageFiles((Page) page);
	}
}
