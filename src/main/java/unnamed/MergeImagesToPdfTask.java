/*
 * Copies each source image to a fresh path from FileUtils.newImagePath, builds a Page.PageList
 * from the copies, and runs PreprocessBatchTask.preprocessAll on that list before returning it.
 * The copies keep the input order, so page order follows the paths list.
 */
package unnamed;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused"})
public class MergeImagesToPdfTask extends DataTask {
	public static final String TAG = MergeImagesToPdfTask.class.getSimpleName();
	
	private final List<String> paths;
	
	public MergeImagesToPdfTask(List<String> paths) {
		super(Page.PageList.class);
		this.paths = paths;
	}
	
	@Override
	public Object loadDataFromNetwork() throws Exception {
		return convertToPdf();
	}
	
	public Page.PageList convertToPdf() throws Exception {
		final ArrayList<String> pathsCopied = new ArrayList<>(paths.size());
		
		for(String path : paths){
			String filename = FileUtils.newImagePath(App.get());
			// Paths are named by the millisecond: a copy made within the same one waits for the next.
			while (new File(filename).exists()) {
				filename = FileUtils.newImagePath(App.get());
			}
			FileUtils.copyFile(new File(path), new File(filename));
			// Only the new paths are collected, so the pages built below refer to the copies and
			// not to the source files.
			pathsCopied.add(filename);
		}
		
		Page.PageList pages = ImagePickerUtils.createPagesFromPaths(pathsCopied);
		
		// Preprocessing works on the same list that is returned, so callers get the pages only
		// after preprocessAll finishes.
		new PreprocessBatchTask(pages, true).preprocessAll();
		
		return pages;
	}
}
