/*
 * Lets the user pick a target folder and move selected items into it. On start it queries all
 * folder rows into MoveToAdapter, and selecting a folder sets parentId and refreshes the view.
 * moveSelected runs a move task behind a progress dialog, then goes back and posts the returned
 * ids on EventBus. parentId is kept across recreation under "_id".
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.greenrobot.eventbus.EventBus;

import com.belrelix.common.R;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.impl.fragment.create_folder.CreateFolderFragment;
import com.belrelix.common.impl.fragment.move_to.MoveToAdapter;

import java.util.ArrayList;

public class MoveToPresenter extends BasePresenter<FolderListView> implements MoveToView {

    final MoveToAdapter adapter;
    /**
     * -1 means no folder is selected; a non-negative value is a folder id.
     */
    long parentId = -1L;

    private final ArrayList<Long> selectedIds;

    public MoveToPresenter(BaseActivity activity, ArrayList<Long> selectedIds) {
        super(activity);
        this.selectedIds = selectedIds;

        // The presenter itself is passed to the adapter as its listener.
        adapter = new MoveToAdapter(getActivity(), this);
    }

    @Override
    protected void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);

        if (savedInstanceState != null) {
            // Only a saved state overrides the -1 default.
            parentId = savedInstanceState.getLong("_id");
        }
    }

    @Override
    protected void onStarted() {
        super.onStarted();

        // Folders are queried again each time onStarted runs.
        loadFolders();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        outState.putLong("_id", parentId);
    }

    @Override
    public long getParentId() {
        return parentId;
    }

    @Override
    public void setParentId(long id) {
        parentId = id;
        // Every selection triggers a view refresh, even when the id is unchanged.
        getView().refreshView();
    }

    public void moveSelected() {
        // Reads the parent id from the adapter, not the field. With a negative id nothing is moved
        // and no progress dialog appears.
        if (adapter.getParentId() >= 0L) {
            showProgress(true);
            getServiceHelper().execute(new MoveFilesToFolderTask(adapter.getParentId(), selectedIds), moveCallback);
        }
    }

    public void openCreateFolder() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fram, CreateFolderFragment.newInstance())
                .addToBackStack("createFolder")
                .commit();
    }

    void loadFolders() {
        // Selects only rows whose is_folder column is 1, ordered by position, with no projection
        // or selection arguments.
        QueryTask queryTask = new QueryTask(FileContract.FILE_URI, null, "is_folder = 1", null, "position");

        getServiceHelper().execute(queryTask, folderCallback);
    }

    public MoveToAdapter getAdapter() {
        return adapter;
    }

    private RequestListener<Cursor> folderCallback = new RequestListener<Cursor>() {

        @Override
        public void onRequestSuccess(Cursor cursor) {
            adapter.swapCursor(new FolderCursor(cursor));
            // A refresh is needed only when a folder is already selected, such as a parentId
            // restored from saved state.
            if (parentId >= 0L) {
                getView().refreshView();
            }
        }

        @Override
        public void onRequestFailure(SpiceException errorInfo) {
            Toast.makeText(getActivity(), errorInfo.toString(), Toast.LENGTH_LONG).show();
        }

    };

    private final RequestListener<MoveFilesToFolderTask.IdList> moveCallback = new RequestListener<MoveFilesToFolderTask.IdList>() {

        @Override
        public void onRequestSuccess(MoveFilesToFolderTask.IdList listWithDocId) {
            showProgress(false);

            // Goes back first. The LongListHolder event is posted only when the result holds at
            // least one id.
            getActivity().onBackPressed();

            if (listWithDocId.size() > 0) {
                EventBus.getDefault().post(new LongListHolder(listWithDocId));
            }
        }

        @Override
        public void onRequestFailure(SpiceException errorInfo) {
            showProgress(false);
            Toast.makeText(getActivity(), errorInfo.toString(), Toast.LENGTH_LONG).show();
        }

    };

    void showProgress(boolean show) {
        if (show) {
            ProgressDialogFragment.showProgress(getActivity().getString(R.string.moving),
                    getActivity().getSupportFragmentManager());
        } else {
            ProgressDialogFragment.dismissProgress(getActivity().getSupportFragmentManager());
        }
    }

}
