/*
 * Merges the pages of several files into one new document and then deletes the source files. Pages
 * are renumbered from 1 across files in list order and saved through SaveDocumentRequest under
 * folderId with the title. Only after the save does DeleteByIdsTask remove the source file rows.
 */
package unnamed;

import com.belrelix.common.core.pojo.FmFile;
import com.belrelix.common.core.pojo.Page;

import java.util.ArrayList;

@SuppressWarnings({"unused"})
public class SaveFilesTask extends DataTask {
	private final long folderId;
	private final String title;
	private final ArrayList<FmFile> files;
	
	public SaveFilesTask(long folderId, String title, ArrayList<FmFile> files) {
		super(Void.class);
		this.folderId = folderId;
		this.title = title;
		this.files = files;
	}
	
	@Override
	public Object loadDataFromNetwork() throws Exception {
		return saveFiles();
	}
	
	public Void saveFiles() throws Exception {
		final ArrayList<Page> pages = new ArrayList<>();
		final ArrayList<Long> selectedIds = new ArrayList<>(files.size());
		
		int position = 1;
		for(FmFile file : files){
			selectedIds.add(file.fileId);
			pages.addAll(file.pages);
			// Numbering carries across files: files with 2 and 3 pages get positions 1, 2 and 3,
			// 4, 5.
			for(Page p : file.pages){
				p.position = position;
				position++;
			}
		}
		
		new SaveDocumentRequest(folderId, -1L, pages, title).saveDocument();
		
		// Runs after the save, so if saveDocument throws, the source files are left in place.
		new DeleteByIdsTask(selectedIds).deleteByIds();
		
		return null;
	}
}
