/*
 * Drives a file-manager search screen and opens the files picked from its results. search sends a
 * non-empty query to the subclass's doSearch and an empty one straight to showData(null); results
 * arrive through onRequestSuccess into showData. A tapped file without a password opens as a
 * folder or document preview in the main container, while a protected one first goes to
 * CheckFilePinCodeActivity, whose result comes back through onResult. The activity-result listener
 * is registered on attach and removed on detach.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import com.belrelix.common.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.FmFile;
import com.belrelix.common.impl.activity.pincode.file.CheckFilePinCodeActivity;
import com.belrelix.common.impl.fragment.fm.FmFragment;

import java.util.ArrayList;

public abstract class BaseFmSearchPresenter<DATA, ADAPTER extends PagesAdapterProvider, V extends FmLoadingView>
        extends BasePresenter<V> implements RequestListener<DATA>, FmFileListener, BaseActivity.ActivityResultListener {

    protected final long folderId;
    protected ADAPTER adapter;

    public BaseFmSearchPresenter(BaseActivity activity, long folderId) {
        super(activity);
        this.folderId = folderId;
    }

    @Override
    public void onRequestSuccess(DATA data) {
        showData(data);
    }

    @Override
    protected void onViewAttached(V view, Bundle savedInstanceState) {
        super.onViewAttached(view, savedInstanceState);
        getActivity().addResultListener(this);
    }

    @Override
    protected void onViewDetached() {
        getActivity().removeResultListener(this);
        super.onViewDetached();
    }

    /**
     * The pin check started by checkPinAndOpen (request 2) passed: the files open.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // A missing "action" extra yields -1, which matches no case in openFiles, so nothing
        // opens.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            openFiles(data.getIntExtra("action", -1), data.<FmFile>getParcelableArrayListExtra("files"));
        }
    }

    @Override
    public void onRequestFailure(SpiceException error) {
        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
    }


    /**
     * A protected file is wrapped in a one-element list and sent through checkPinAndOpen with
     * action 0.
     */
    @Override
    public void openFile(FmFile file) {
        if (TextUtils.isEmpty(file.password)) {
            if (file.isFolder) {
                openFolder(file.fileId);
            } else {
                openPreview(file.fileId);
            }
        } else {
            checkPinAndOpen(0, new ArrayList<FmFile>() {{
                add(file);
            }});
        }
    }

    public PagesAdapterProvider getAdapter() {
        return adapter;
    }

    /**
     * Pops the back-stack entry named "fileManagerSearch" together with every entry above it.
     */
    public void closeSearch() {
        getActivity().getSupportFragmentManager().popBackStack("fileManagerSearch", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected abstract void showData(DATA data);

    /**
     * Null or empty queries clear the results through showData(null), so doSearch always receives
     * non-empty text.
     */
    public final void search(String query) {
        if (TextUtils.isEmpty(query)) {
            showData(null);
        } else {
            doSearch(query);
        }
    }

    protected abstract void doSearch(String query);

    /**
     * The back-stack entry is named by id, e.g. id 42 gives "folder42".
     */
    private void openFolder(long id) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fram, FmFragment.newInstance(id))
                .addToBackStack("folder" + id)
                .commit();
    }

    private void openPreview(long id) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fram, DocumentFragmentFactory.createFragment(id))
                .addToBackStack("documentPreview")
                .commit();
    }

    /**
     * If any file carries a password, the whole list and the action go to the pin activity under
     * request code 2; otherwise the files open directly.
     */
    private void checkPinAndOpen(int action, ArrayList<FmFile> toOpen) {
        boolean protectedFiles = false;
        for (FmFile file : toOpen) {
            if (!TextUtils.isEmpty(file.password)) {
                protectedFiles = true;
                break;
            }
        }
        if (protectedFiles) {
            Intent intent = new Intent(getActivity(), CheckFilePinCodeActivity.class);
            intent.putExtra("action", action);
            intent.putExtra("files", toOpen);
            getActivity().startActivityForResult(intent, 2);
        } else {
            openFiles(action, toOpen);
        }
    }

    /**
     * Only the first file is used; an empty list returns early so get(0) cannot fail.
     */
    private void openFiles(int action, ArrayList<FmFile> toOpen) {
        if (toOpen.size() == 0) {
            return;
        }
        switch (action) {
            case 0:
                if (toOpen.get(0).isFolder) {
                    openFolder(toOpen.get(0).fileId);
                } else {
                    openPreview(toOpen.get(0).fileId);
                }
                break;
        }
    }

}
