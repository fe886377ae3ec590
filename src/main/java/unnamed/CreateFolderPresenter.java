/*
 * Checks a folder name, runs CreateFolderTask through the service helper and reacts to its
 * FolderResult. A blank name shows a validation toast instead of starting the task. On success, a
 * result marked as existing shows a toast naming the item as a folder or document; otherwise the
 * create-folder entry is popped off the back stack. Failures show the exception text in a long
 * toast.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import com.belrelix.common.R;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrelix.common.core.base.activity.BaseActivity;

public class CreateFolderPresenter extends BasePresenter<CreateFolderView> implements RequestListener<FolderResult> {
    public CreateFolderPresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        // Asks the service helper to deliver a still-pending CreateFolderTask result to this
        // presenter, as when it starts again before the task ends.
        getServiceHelper().addListenerIfPending(FolderResult.class, CreateFolderTask.TAG, this);
    }

    @Override
    public void onRequestSuccess(FolderResult data) {
        if (data.exists) {
            // Fills the "item exists" text with the folder or document word chosen by
            // data.isFolder.
            String fmt = getActivity().getString(R.string.text_item_exist,
                    data.isFolder ? getActivity().getString(R.string.text_folder) :
                            getActivity().getString(R.string.text_document));
            Toast.makeText(getActivity(), fmt, Toast.LENGTH_SHORT).show();
        } else {
            closeFragment();
        }
    }

    @Override
    public void onRequestFailure(SpiceException errorInfo) {
        Toast.makeText(getActivity(), errorInfo.toString(), Toast.LENGTH_LONG).show();
    }

    public void onCompleted() {

    }

    @SuppressLint("StringFormatInvalid")
    public void createFolder(String folderName) {
        // Trimming first makes a name of only spaces count as blank.
        if (TextUtils.isEmpty(folderName.trim())) {
            String errorMessage = getActivity().getString(R.string.error_validation,
                    getActivity().getString(R.string.text_folder));
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            // The task runs under CreateFolderTask.TAG, the same tag onStarted uses to reattach.
            getServiceHelper().execute(new CreateFolderTask(folderName), CreateFolderTask.TAG, -1L, this);
        }
    }

    public void closeFragment() {
        // Pops every entry down to and including the one named "createFolder", so that entry must
        // have been added under that exact name.
        getActivity().getSupportFragmentManager().popBackStack("createFolder", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
