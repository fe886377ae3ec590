/*
 * Presenter of the notebook list. On start it shows a loading state, loads the account's Evernote
 * notebooks through NotebooksLoadTask, and fills the adapter with them. Picking a notebook
 * finishes the activity with RESULT_OK and the notebook GUID in the folder_id extra, the extra
 * that EvernoteStorage reads as its target notebook.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.cloud.fragment.evernote.NotebooksAdapter;
import com.evernote.edam.type.Notebook;

public class NotebookPicker extends BasePresenter<NotebookPickerView>
        implements RequestListener<NotebooksLoadTask.NotebookList>, NotebooksAdapter.OnItemClickListener {

    private final NotebooksAdapter adapter;

    public NotebookPicker(BaseActivity activity) {
        super(activity);

        adapter = new NotebooksAdapter(activity, this);
    }

    @Override
    protected void onStarted() {
        getView().setLoading(true);
        // Each call of onStarted runs a fresh load.
        getServiceHelper().execute(new NotebooksLoadTask(), this);
    }

    @Override
    protected void onStopped() {
        getView().setLoading(false);
        super.onStopped();
    }

    @Override
    public void onRequestSuccess(NotebooksLoadTask.NotebookList data) {
        getView().setLoading(false);
        showNotebooks(data);
    }

    @Override
    public void onRequestFailure(SpiceException errorInfo) {
        getView().setLoading(false);
        // The exception text is shown to the user, and the list keeps what it held.
        Toast.makeText(getActivity(), errorInfo.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNotebookSelected(Notebook notebook) {
        Intent data = new Intent();
        data.putExtra("folder_id", notebook.getGuid());
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void showNotebooks(NotebooksLoadTask.NotebookList notebookList){
        adapter.setItems(notebookList);
    }

    public NotebooksAdapter getAdapter(){
        return adapter;
    }
}
