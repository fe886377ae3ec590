/*
 * Moves one file row under a new parent, after the parent's last position. It reads the file's
 * current position and then the parent's highest child position. One batch then sets parent_id and
 * the new position on the file and issues an update on positionUri built from targetId and the old
 * position.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import java.util.ArrayList;

@SuppressWarnings({"unused"})
public class MovePageToFolderTask extends DataTask {
	private final long selectedId;
	private final long parentId;
	private final long targetId;
	
	public MovePageToFolderTask(long selectedId, long parentId, long targetId) {
		super(Void.class);
		this.selectedId = selectedId;
		this.parentId = parentId;
		this.targetId = targetId;
	}
	
	@Override
	public Object loadDataFromNetwork() throws Exception {
		return moveToFolder();
	}
	
	public Void moveToFolder() throws Exception {
		Cursor temp;
		int[] oldPosition = new int[1];
		
		temp = new QueryTask(FileContract.FILE_URI, 
				new String[] {"position"}, 
				"_id=?", 
				new String[] {String.valueOf(selectedId)}, 
				null).loadDataFromNetwork();
		if(temp == null) {
			throw new IllegalStateException("oldSelectedPositionCursor is null");
		}
		// The old position is read before any change, so the second operation still gets the
		// file's place in its former parent.
		CursorRowUtils.forFirstRow(temp, true, OldPositionReader.create(oldPosition, temp));
		
		int[] lastPosition = new int[1];
		temp = new QueryTask(FileContract.FILE_URI, 
				new String[] {"position"}, 
				"parent_id=?", 
				new String[] {String.valueOf(parentId)}, 
				"position DESC").loadDataFromNetwork();
		if(temp == null) {
			throw new IllegalStateException("lastTargetPositionCursor is null");
		}
		// Sorting by position descending puts the highest child position in the first row.
		CursorRowUtils.forFirstRow(temp, true, LastPositionReader.create(lastPosition, temp));
		
		// Next free slot: children at positions 1 to 5 give 6; if the reader never runs, the value
		// stays 0 and the file lands at 1.
		lastPosition[0]++;
		
		final ArrayList<ContentProviderOperation> list = new ArrayList<>(4);
		list.add(ContentProviderOperation
				.newUpdate(FileContract.FILE_URI)
				.withValue("parent_id", parentId)
				.withValue("position", lastPosition[0])
				.withSelection("_id=?", new String[] {String.valueOf(selectedId)})
				.build());
		// This operation carries no values; targetId and the old position reach the provider only
		// through the URI.
		list.add(ContentProviderOperation
				.newUpdate(FileContract.FileUris.positionUri(targetId, oldPosition[0]))
				.withValue(null, null)
				.build());
		
		new ApplyBatchTask(list).loadDataFromNetwork();
		
		return null;
	}
}
