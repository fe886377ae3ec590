/*
 * Deletes the given pages from a document, and deletes the document too once no pages remain. Page
 * files go through PageCommitConsumer first. Each page row is then deleted by id, one at a time,
 * and the remaining page count decides whether the document's file row is removed. The Folder
 * cache entry for the document is dropped, and the result is true while pages remain.
 */
package unnamed;

import android.database.Cursor;

import com.annimon.stream.Stream;

import com.belrelix.common.impl.application.App;

import java.util.ArrayList;

@SuppressWarnings({"unused"})
public class RemovePagesTask extends DataTask {
	public static final String TAG = RemovePagesTask.class.getSimpleName();
	
	private final long documentId;
	private final ArrayList<Long> pageIds;
	
	public RemovePagesTask(long documentId, ArrayList<Long> pageIds) {
		super(Boolean.class);
		this.documentId = documentId;
		this.pageIds = pageIds;
	}
	
	@Override
	public Object loadDataFromNetwork() throws Exception {
		return deleteAndCheck();
	}
	
	public Boolean deleteAndCheck() throws Exception {
		// File removal runs while the page rows still exist, before the deletes below.
		Stream.of(AppHelper.loadPagesFromIds(-1L, false, pageIds))
				.forEach(PageCommitConsumer.getInstance());
		
		for(int i = 0; i < pageIds.size(); i++){
			new DeleteTask(PageContract.pageUri,
					"_id=?",
					new String[] {String.valueOf(pageIds.get(i))}
			).loadDataFromNetwork();
		}
		
		Cursor temp = new QueryTask(PageContract.pageUri, new String[]{"_id"},
				"document_id=?",
				new String[] {String.valueOf(documentId)},
				null).loadDataFromNetwork();
		boolean hasMorePages = temp.getCount() > 0;
		// Only the count matters, so the cursor is closed before the decision.
		temp.close();
		
		if(!hasMorePages) {
			new DeleteTask(FileContract.FILE_URI,
					"_id=?",
					new String[] {String.valueOf(documentId)}
			).loadDataFromNetwork();
		}
		
		// Runs on both paths, whether or not the document row was deleted.
		App.get().getComponent().getParser().removeDataFromCache(Folder.class, documentId); 
		
		return hasMorePages;
	}
}
