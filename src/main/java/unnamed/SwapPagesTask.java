/*
 * Moves one file to another file's position inside a document. It reads the positions of firstId
 * and secondId, then applies one update on moveUri built from documentId, firstId and both
 * positions. After that it stores -1 under "lastFmSortBy" in the default preferences.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import com.belrelix.common.impl.application.App;

import java.util.ArrayList;

@SuppressWarnings({"unused"})
public class SwapPagesTask extends DataTask {
	private final long documentId;
	private final long firstId;
	private final long secondId;
	
	public SwapPagesTask(long documentId, long firstId, long secondId) {
		super(Void.class);
		this.documentId = documentId;
		this.firstId = firstId;
		this.secondId = secondId;
	}
	
	@Override
	public Object loadDataFromNetwork() throws Exception {
		return swapPositions();
	}
	
	public Void swapPositions() throws Exception {
		Cursor temp;
		
		String[] args1 = new String[] {String.valueOf(firstId)};
		String[] args2 = new String[] {String.valueOf(secondId)};
		
		int[] firstPosition = new int[1];
		temp = new QueryTask(FileContract.FILE_URI, 
				new String[] {"position"}, 
				"_id=?", 
				args1, 
				null).loadDataFromNetwork();
		if(temp == null) {
			throw new IllegalStateException("selectedPositionCursor is null");
		}
		// Both positions are read before the batch, so the update receives the values from before
		// the move.
		CursorRowUtils.forFirstRow(temp, true, SelectedPositionReader.create(firstPosition, temp));
		
		int[] targetPosition = new int[1];
		temp = new QueryTask(FileContract.FILE_URI, 
				new String[] {"position"}, 
				"_id=?", 
				args2, 
				null).loadDataFromNetwork();
		if(temp == null) {
			throw new IllegalStateException("targetPositionCursor is null");
		}
		CursorRowUtils.forFirstRow(temp, true, TargetPositionReader.create(targetPosition, temp));
		
		final ArrayList<ContentProviderOperation> list = new ArrayList<>(2);
		// The operation's values are empty; the document, the moved id and both positions reach
		// the provider only through the URI.
		list.add(ContentProviderOperation
				.newUpdate(FileContract.FileUris.moveUri(documentId, firstId, firstPosition[0], targetPosition[0]))
				.withValue(null, null)
				.build());
		
		new ApplyBatchTask(list).loadDataFromNetwork();
		
		//noinspection ConstantConditions
		App.getDefaultPreferences().edit().putInt("lastFmSortBy", -1).apply();
		
		return null;
	}
}
