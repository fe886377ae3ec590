/*
 * Deletes file rows whose _id is in the given list and returns the DeleteTask result, or 0 for a
 * null or empty list without touching storage. Before the delete, the pages for those ids are
 * loaded and each one passes through PageUpdateConsumer, which calls AppHelper.deletePageFiles.
 */
package unnamed;

import android.provider.BaseColumns;

import com.annimon.stream.Stream;

import java.util.ArrayList;

@SuppressWarnings({"unused"})
public class DeleteByIdsTask extends DataTask {
	private final ArrayList<Long> ids;
	
	public DeleteByIdsTask(ArrayList<Long> ids) {
		super(Integer.class);
		this.ids = ids;
	}
	
	@Override
	public Object loadDataFromNetwork() throws Exception {
		return deleteByIds();
	}
	
	public Integer deleteByIds() throws Exception {
		Integer result;
		if(ids == null || ids.size() == 0) {
			result = 0;
		} else {
			StringBuilder p = new StringBuilder();
			p.append(BaseColumns._ID).append(" IN (");
			String[] args = new String[ids.size()];
			for(int i = 0; i < ids.size(); i++) {
				p.append("?,");
				args[i] = String.valueOf(ids.get(i));
			}
			// Drops the trailing comma: three ids build "_id IN (?,?,?)" with args in the same
			// order.
			p.deleteCharAt(p.length()-1);
			p.append(")");
			
			// This step runs before the row delete, whose count alone becomes the return value.
			Stream.of(AppHelper.loadPagesFromIds(-1L, true, ids))
					  .forEach(PageUpdateConsumer.getInstance());
			
			result = new DeleteTask(FileContract.FILE_URI, p.toString(), args).loadDataFromNetwork();
		}
		return result;
	}
}
