/*
 * Gathers the documents for the given file ids with AppHelper.gatherDocuments and moves each one
 * into folderId through MovePageToFolderTask. It returns the moved ids in gathered order.
 */
package unnamed;

import com.belrelix.common.core.pojo.FmFile;

import java.util.ArrayList;

@SuppressWarnings({"unused"})
public class MoveFilesToFolderTask extends DataTask {
	private final long folderId;
	private final ArrayList<Long> fileIds;
	
	public MoveFilesToFolderTask(long folderId, ArrayList<Long> fileIds) {
		super(IdList.class);
		this.folderId = folderId;
		this.fileIds = fileIds;
	}
	
	@Override
	public Object loadDataFromNetwork() throws Exception {
		return moveFilesToFolder();
	}
	
	public IdList moveFilesToFolder() throws Exception {
		final ArrayList<FmFile> files = new ArrayList<>();
		AppHelper.gatherDocuments(files, fileIds, folderId, false);
		
		IdList selectedIds = new IdList();
		for(FmFile doc : files){
			selectedIds.add(doc.fileId);
			// Arguments follow the constructor order (selected, parent, target): folderId becomes
			// the new parent, and doc.parentId is the target used to build positionUri.
			new MovePageToFolderTask(doc.fileId, folderId, doc.parentId).moveToFolder();
		}
		return selectedIds;
	}
	
	// A named subclass, so the result type can be passed to super as a Class.
	public static class IdList extends ArrayList<Long> {}
}
