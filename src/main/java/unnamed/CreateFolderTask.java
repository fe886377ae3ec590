/*
 * Creates a top-level folder with the given title unless FolderNameCheckTask.check returns false.
 * In that case it returns a FolderResult with id -1 and writes nothing. Otherwise one batch
 * updates resetPositionUri for parent 0 and inserts the folder at position 1. The new id is parsed
 * from the insert's result URI.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;

import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings({"unused"})
public class CreateFolderTask extends DataTask {
	public static final String TAG = CreateFolderTask.class.getName();
	
	private final String title;
	
	public CreateFolderTask(String title) {
		super(FolderResult.class);
		this.title = title;
	}
	
	@Override
	public Object loadDataFromNetwork() throws Exception {
		return createFolder();
	}
	
	public FolderResult createFolder() throws Exception {
		boolean needCreateFace = new FolderNameCheckTask(true, -1L, title).check();
		FolderResult res;
		if(!needCreateFace) {
			res = new FolderResult(-1L, true, true, title);
		} else {
			final ArrayList<ContentProviderOperation> list = new ArrayList<>(2);
			list.add(ContentProviderOperation
					.newUpdate(FileContract.FileUris.resetPositionUri(0L))
					.withValue(null, null)
					.withSelection(null, new String[] {"0"})
					.build());
			list.add(ContentProviderOperation
					.newInsert(FileContract.FILE_URI)
					.withValue("title", title)
					.withValue("title_lower", title.toLowerCase())
					.withValue("is_folder", true)
					.withValue("position", 1)
					.withValue("creation_timestamp", new Date().getTime())
					.build());
			
			// Results come back in operation order, so result[1] belongs to the insert; reordering
			// the list would change which URI is parsed.
			ContentProviderResult[] result = new ApplyBatchTask(list).loadDataFromNetwork();
			
			res = new FolderResult(ContentUris.parseId(result[1].uri), false, true, title);
		}
		
		return res;
	}
}
