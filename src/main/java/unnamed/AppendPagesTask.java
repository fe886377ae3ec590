/*
 * Copies the given pages into a document and inserts the copies as new page rows in one batch.
 * insertPages asks AppHelper.copyPagesToDocument for the copies, starting at the position after
 * the document's current highest page. It turns each copy into an insert operation, applies them
 * with ApplyBatchTask, then drops the cached OperationResult entry. The result is the number of
 * pages inserted, or -1 when the copy step returns none.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

import java.util.ArrayList;

import org.json.JSONException;

@SuppressWarnings({"unused"})
public class AppendPagesTask extends DataTask {
	private final long documentId;
	private final boolean flag;
	private final ArrayList<Long> pageIds;
	
	public AppendPagesTask(long documentId, boolean flag, ArrayList<Long> pageIds) {
		super(Integer.class);
		this.documentId = documentId;
		this.flag = flag;
		this.pageIds = pageIds;
	}
	
	@Override
	public Object loadDataFromNetwork() throws Exception {
		return insertPages();
	}
	
	public Integer insertPages() throws Exception {
		final ArrayList<Page> pages = AppHelper.copyPagesToDocument(documentId, flag, nextPosition(), pageIds);
		final Integer result;
		
		// An empty copy result returns -1 and skips both the batch and the cache removal.
		if(pages.size() == 0){
			result = -1;
		} else {
			ArrayList<ContentProviderOperation> list = new ArrayList<>(pages.size());
			
			addInsertOperations(list, pages);
			
			new ApplyBatchTask(list).loadDataFromNetwork();
			
			// Runs only after the batch is applied, so a later read of OperationResult is not
			// served the entry cached before these inserts.
			App.get().getComponent().getParser().removeDataFromCache(OperationResult.class, OperationResult.class.getSimpleName());
			
			result = pages.size();
		}
		
		return result;
	}
	
	private void addInsertOperations(ArrayList<ContentProviderOperation> list, ArrayList<Page> pages) throws JSONException {
		for(Page page : pages){
			//inserting page
			ContentValues values = new ContentValues();
			
			Page.toContentValues(page, values);
			
			list.add(ContentProviderOperation
					.newInsert(PageContract.pageUri)
					.withValues(values)
					.build());
		}
	}
	
	private int nextPosition() throws Exception {
		int[] last = {0};
		
		Cursor c = new QueryTask(PageContract.pageUri,
				new String[] {"position"},
				"document_id=?",
				new String[] {String.valueOf(documentId)},
				"position DESC").loadDataFromNetwork();
		// Rows come sorted by position descending, so the first row holds the highest position:
		// positions 1, 2, 3 store 3 and the method returns 4. If the reader never runs, last[0]
		// stays 0 and the result is 1.
		CursorRowUtils.forFirstRow(c, true, AppendPositionReader.create(last, c));
		
		return ++last[0];
	}
}
