/*
 * Creates a new folder at the target file's place and moves both the target and the selected file
 * into it. Four queries run first: the count of root folders for the numbered title, the target's
 * position, the selected file's position and size, and the target's size. One batch then inserts
 * the folder with the target's position and the two sizes summed. It reparents target and selected
 * as positions 1 and 2 through a back reference to the insert, and issues an update on positionUri
 * built from 0 and the selected file's old position.
 */
package unnamed;

import com.belrelix.common.R;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import com.belrelix.common.impl.application.App;

import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings({"unused"})
public class CreateFolderAndMoveTask extends DataTask {
	private final long selectedId;
	private final long targetId;
	
	public CreateFolderAndMoveTask(long selectedId, long targetId) {
		super(Void.class);
		this.selectedId = selectedId;
		this.targetId = targetId;
	};
	
	@Override
	public Object loadDataFromNetwork() throws Exception {
		return createFolderAndMove();
	}
	
	public Void createFolderAndMove() throws Exception {
		Cursor temp = new QueryTask(FileContract.FILE_URI, 
				new String[] {"_id"}, 
				"parent_id == 0 AND is_folder == 1", 
				null, 
				null).loadDataFromNetwork();
		if(temp == null) {
			throw new IllegalStateException("rootFoldersCursor is null");
		}
		int rootCount = temp.getCount();
		// Only the count is needed, so this cursor is closed at once.
		temp.close();
		
		int[] position = new int[1];
		temp = new QueryTask(FileContract.FILE_URI, 
				new String[] {"position"}, 
				"_id=?", 
				new String[] {String.valueOf(targetId)}, 
				null).loadDataFromNetwork();
		if(temp == null) {
			throw new IllegalStateException("targetPositionCursor is null");
		}
		CursorRowUtils.forFirstRow(temp, true, PositionReader.create(position, temp));
		
		long[] positionAndSize = new long[2];
		temp = new QueryTask(FileContract.FILE_URI, 
				new String[] {"position", "size"}, 
				"_id=?", 
				new String[] {String.valueOf(selectedId)}, 
				null).loadDataFromNetwork();
		if(temp == null) {
			throw new IllegalStateException("querySelectedDataCursor is null");
		}
		CursorRowUtils.forFirstRow(temp, true, PositionAndSizeReader.create(positionAndSize, temp));
		
		long[] sizeArr = new long[1];
		temp = new QueryTask(FileContract.FILE_URI, 
				new String[] {"size"}, 
				"_id=?", 
				new String[] {String.valueOf(targetId)}, 
				null).loadDataFromNetwork();
		if(temp == null) {
			throw new IllegalStateException("queryTargetDataCursor is null");
		}
		CursorRowUtils.forFirstRow(temp, true, SizeReader.create(sizeArr, temp));
		
		final ArrayList<ContentProviderOperation> list = new ArrayList<>(4);
		// The title number is one more than the existing root folders: with 3 root folders the
		// resource is formatted with 4.
		String folderTitle = App.get().getString(R.string.fm_new_folder, rootCount+1);
		list.add(ContentProviderOperation
				.newInsert(FileContract.FILE_URI)
				.withValue("title", folderTitle)
				.withValue("title_lower", folderTitle.toLowerCase())
				.withValue("is_folder", true)
				.withValue("position", position[0])
				.withValue("size", positionAndSize[1]+sizeArr[0])
				.withValue("creation_timestamp", new Date().getTime())
				.build());
		list.add(ContentProviderOperation
				.newUpdate(FileContract.FILE_URI)
				.withValueBackReference("parent_id", 0)
				.withValue("position", 1)
				.withSelection("_id=?", new String[] {String.valueOf(targetId)})
				.build());
		list.add(ContentProviderOperation
				.newUpdate(FileContract.FILE_URI)
				.withValueBackReference("parent_id", 0)
				.withValue("position", 2)
				.withSelection("_id=?", new String[] {String.valueOf(selectedId)})
				.build());
		list.add(ContentProviderOperation
				.newUpdate(FileContract.FileUris.positionUri(0L, (int) positionAndSize[0]))
				.withValue(null, null)
				.build());
				
		new ApplyBatchTask(list).loadDataFromNetwork();
		
		return null;
	}
}
