/*
 * Moves existing pages into another document after its last page, then deletes any source document
 * left with no pages. movePages rejects target ids below 1, loads the pages, and rewrites each
 * with the new document id and consecutive positions. It applies the updates in one batch, clears
 * the cached OperationResult, and then checks each former document. The result is the number of
 * pages moved, or -1 when none were loaded.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

import java.util.ArrayList;
import java.util.HashSet;

@SuppressWarnings({"unused"})
public class MovePagesTask extends DataTask {
	private final long documentId;
	private final boolean flag;
	private final ArrayList<Long> pageIds;
	
	public MovePagesTask(long documentId, boolean flag, ArrayList<Long> pageIds) {
		super(Integer.class);
		this.documentId = documentId;
		this.flag = flag;
		this.pageIds = pageIds;
	}
	
	@Override
	public Object loadDataFromNetwork() throws Exception {
		return movePages();
	}
	
	public Integer movePages() throws Exception {
		final Integer result;
		
		// Zero and negative ids fail here, before any query or change.
		if(documentId < 1L){
			throw new IllegalArgumentException("Wrong target id");
		}
		
		final ArrayList<Page> pages = AppHelper.loadPagesFromIds(documentId, flag, pageIds);
		
		if(pages.size() == 0){
			//nothing to do if no pages
			result = -1;
		} else {
			int position = nextPosition();
			
			final ArrayList<ContentProviderOperation> list = new ArrayList<>(pages.size());
			
			final HashSet<Long> oldDocumentsSet = new HashSet<>();
			addUpdateOperations(pages, list, position, oldDocumentsSet);
			
			new ApplyBatchTask(list).loadDataFromNetwork();
			
			App.get().getComponent().getParser().removeDataFromCache(OperationResult.class, OperationResult.class.getSimpleName());
			
			// Runs after the batch, so the emptiness checks already see the pages moved out.
			deleteEmptyDocuments(oldDocumentsSet);
			
			result = pages.size();
		}
		
		return result;
	}
	
	private void addUpdateOperations(ArrayList<Page> pages, ArrayList<ContentProviderOperation> list, int position, HashSet<Long> oldDocumentsSet) throws Exception {
		for(Page page : pages){
			//updating page
			oldDocumentsSet.add(page.documentId);
			
			page.documentId = documentId;
			// Positions run on from the start value: starting at 4, three pages get 4, 5 and 6.
			page.position = position;
			
			ContentValues values = new ContentValues();
			Page.toContentValues(page, values);
			
			list.add(ContentProviderOperation
					.newUpdate(PageContract.pageUri)
					.withValues(values)
					.withSelection("_id=?", 
							new String[] {String.valueOf(page.pageId)})
					.build());
			
			position++;
		}
	}
	
	private int nextPosition() throws Exception {
		int[] last = {0};
		
		Cursor c = new QueryTask(PageContract.pageUri,
				new String[] {"position"},
				"document_id=?",
				new String[] {String.valueOf(documentId)},
				"position DESC").loadDataFromNetwork();
		// Descending order puts the highest position first: positions 1, 2, 3 store 3 and the
		// method returns 4; if the reader never runs, the result is 1.
		CursorRowUtils.forFirstRow(c, true, MovePositionReader.create(last, c));
		
		return ++last[0];
	}
	
	private void deleteEmptyDocuments(HashSet<Long> documentIds) throws Exception {
		final ArrayList<ContentProviderOperation> emptyDocuments = new ArrayList<>(documentIds.size());
		
		for(Long oldDocumentId : documentIds){
			String docId = String.valueOf(oldDocumentId);
			Cursor c = new QueryTask(PageContract.pageUri,
					null,
					"document_id=?",
					new String[] {docId},
					null).loadDataFromNetwork();
			boolean[] hasRows = {false};
			// false stays only when the reader does not run or getCount is 0, and that case queues
			// the document's delete.
			CursorRowUtils.forFirstRow(c, true, HasRowsReader.create(hasRows, c));
			if(!hasRows[0]){
				//document empty
				//creating delete operation
				emptyDocuments.add(ContentProviderOperation
						.newDelete(FileContract.FILE_URI)
						.withSelection("_id=?", 
								new String[] {docId})
						.build());
			}
		}
		
		// Skipped when every former document still has pages, so no empty batch is applied.
		if(emptyDocuments.size()>0){
			new ApplyBatchTask(emptyDocuments).loadDataFromNetwork();
		}
	}
}
