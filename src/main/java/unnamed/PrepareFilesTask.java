/*
 * Gathers and sorts the files for the given ids with AppHelper.gatherAndSort and returns them
 * paired with the caller's index. The index lets the receiver match each result to the request
 * that produced it.
 */
package unnamed;

import com.belrelix.common.core.pojo.FmFile;

import java.util.ArrayList;

@SuppressWarnings({"unused"})
public class PrepareFilesTask extends DataTask {
	private final int index;
	private final ArrayList<Long> fileIds;
	private final boolean flag;
	
	public PrepareFilesTask(int index, ArrayList<Long> fileIds, boolean flag) {
		super(ValuePair.class);
		this.index = index;
		this.fileIds = fileIds;
		this.flag = flag;
	}
	
	@Override
	public Object loadDataFromNetwork() throws Exception {
		return loadFiles();
	}
	
	public ValuePair<Integer, FmFile.FmFileList> loadFiles() throws Exception {
		final FmFile.FmFileList files = new FmFile.FmFileList();
		AppHelper.gatherAndSort(files, fileIds, flag, true);
		return new ValuePair<>(index, files);
	}
}
