/*
 * Drives the create-folder screen for a set of selected files. When a view attaches, it restores
 * or generates a folder title and shows a summary. createFolder runs a save task whose callback
 * hides loading and pops the back stack. The title survives recreation through the saved-state key
 * "newFolderTitle".
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.FmFile;

import java.util.ArrayList;

public class CreateFolderPresenter2 extends BasePresenter<CreateFolderView2> {

    private final ArrayList<FmFile> files;
    private final long parentId;
    private String folderTitle;

    /**
     * Loading is hidden in both outcomes. On failure, a ReviewFailureException cause calls
     * ViewPagerHelper.destroy() instead of showing a toast.
     */
    private final RequestListener<Void> createCallback = new RequestListener<Void>() {
        @Override
        public void onRequestSuccess(Void result) {
            getView().hideLoading();
            goBack();
        }

        @Override
        public void onRequestFailure(SpiceException errorInfo) {
            getView().hideLoading();

            if(errorInfo.getCause() instanceof ReviewFailureException) {
                ViewPagerHelper.destroy();
            } else {
                Toast.makeText(getActivity(), errorInfo.toString(), Toast.LENGTH_LONG).show();
            }
        }

        public void onComplete() {
        }
    };

    @Override
    protected void onViewAttached(CreateFolderView2 view, Bundle savedInstanceState) {
        attachFolderView((CreateFolderView2) view, savedInstanceState);
    }

    public CreateFolderPresenter2(BaseActivity activity, long parentId, ArrayList<FmFile> selectedFiles) {
        super(activity);
        this.parentId = parentId;
        files = selectedFiles;
    }

    /**
     * A restored title wins over a generated one, because updateView builds a title only when the
     * field is null or empty.
     */
    protected void attachFolderView(CreateFolderView2 view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            folderTitle = savedInstanceState.getString("newFolderTitle");
        }
        updateView();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        // Saves the text currently in the view, not the field, so edits typed before recreation
        // are kept.
        outState.putString("newFolderTitle", getView().getFolderTitle());
    }

    public void createFolder(String title) {
        getView().showLoading();

        // The title passed in is what gets saved; the folderTitle field is used only for the
        // summary.
        getServiceHelper().execute(new SaveFilesTask(parentId, title, files), createCallback);
    }

    public void goBack() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Summing stops once the running total reaches 3, so the count is exact only below 3. For
     * files with 2 and 4 pages it returns 6. The first file must have at least one page, because
     * its first page's processed image is shown.
     */
    private void updateView() {
        int pagesCount = 0;

        for (FmFile file : files) {
            pagesCount += file.pages.size();

            if (pagesCount >= 3) {
                break;
            }
        }

        folderTitle = TextUtils.isEmpty(folderTitle) ? AppHelper.buildTitle(false, true) : folderTitle;
        getView().showFolderSummary(folderTitle, files.get(0).pages.get(0).processed, pagesCount);
    }

}
