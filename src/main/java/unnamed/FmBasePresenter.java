/*
 * Shared presenter logic for the file list: it opens files and folders, deletes selections, and
 * places camera, search, settings, folder and preview fragments into R.id.main_fram. It receives
 * activity results while a view is attached, receives EventBus events while started, and calls
 * initPresenter on each resume. Opening and deleting share one path: startAction sends any list
 * holding a password-protected file through CheckFilePinCodeActivity under request 2, and onResult
 * passes the returned action and files to executeAction. Images picked under request 1 are queued
 * as a merge task, which the next onStarted runs before opening the resulting pages in a preview.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.belrelix.common.R;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.FmFile;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.activity.pincode.file.CheckFilePinCodeActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.camera.CameraPreviewFragment;
import com.belrelix.common.impl.fragment.fm.FmFragment;
import com.belrelix.common.impl.fragment.image.preview.PreviewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply initPresenter and refreshContent; adapter and folderId are read here but never
 * assigned in this class.
 */
public abstract class FmBasePresenter<V extends FmView, A extends PagesAdapterProvider>
        extends BasePresenter<V>
        implements BaseActivity.ActivityResultListener, FmFileListener {

    /**
     * Uses the looper of the thread that builds the presenter; onPaused clears everything posted
     * to it, because a null token matches every callback and message.
     */
    protected final Handler handler = new Handler();
    /**
     * hasItems treats a null adapter as empty, but deleteSelectedFiles reads the selected ids from
     * it directly, so it must be set before a delete.
     */
    protected A adapter;
    /**
     * Target folder passed to the camera, search and preview fragments; it stays 0 unless a
     * subclass assigns it.
     */
    protected long folderId;

    /**
     * Merge task queued by a request-1 result; it runs on the next onStarted, is cleared in both
     * of its callbacks, and blocks setLoading(false) while it is non-null.
     */
    MergeImagesToPdfTask pendingPaths;

    public FmBasePresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onViewAttached(V view, Bundle savedState) {
        attachFmView((V) view, savedState);
    }

    protected void attachFmView(V view, Bundle savedState) {
        super.onViewAttached(view, savedState);
        // Registering here and removing in onViewDetached means onResult is called only while a
        // view is attached.
        getActivity().addResultListener(this);
    }

    @Override
    protected void onStarted() {
        // onStopped unregisters, so delete-confirm and page-update events are received only
        // between start and stop.
        EventBus.getDefault().register(this);
        refreshContent();
        if (pendingPaths != null) {
            setLoading(true);
            // onStarted runs on every start, so the same task is executed again if neither
            // callback has cleared pendingPaths yet.
            getServiceHelper().execute(pendingPaths, MergeImagesToPdfTask.TAG, -1L, new RequestListener<Page.PageList>() {
                @Override
                public void onRequestSuccess(Page.PageList result) {
                    // Cleared before setLoading(false); otherwise setLoading would ignore the hide
                    // and the progress would stay visible.
                    pendingPaths = null;
                    setLoading(false);
                    openPreview(result);
                }

                @Override
                public void onRequestFailure(SpiceException error) {
                    pendingPaths = null;
                    setLoading(false);
                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // initPresenter runs on every resume, not just the first one.
        initPresenter();
    }

    @Override
    protected void onPaused() {
        // Dropping the callbacks here means nothing posted to handler runs while the presenter is
        // paused.
        handler.removeCallbacksAndMessages(null);
        super.onPaused();
    }

    @Override
    protected void onStopped() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onViewDetached() {
        getActivity().removeResultListener(this);
        super.onViewDetached();
    }

    public abstract void initPresenter();

    protected abstract void refreshContent();

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, and so are request codes other than 1, 2 and
        // 9.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // This only stores the merge task; the next onStarted executes it.
                    setPendingPaths(ImagePickerUtils.getSelectedImages(getActivity(), data));
                    break;
                case 2:
                    // Request 2 is the pin check that startAction launches, and the extras mirror
                    // the ones put there; a missing action reads as -1, which matches no case in
                    // executeAction, so nothing runs.
                    executeAction(
                            data.getIntExtra("action", -1),
                            data.<FmFile>getParcelableArrayListExtra("files"));
                    break;
                case 9:
                    // Writes the returned pinCode into the password column of the row whose _id
                    // came back; pinCallback then reloads the list.
                    ContentValues cv = new ContentValues();
                    cv.put("password", data.getStringExtra("pinCode"));
                    getServiceHelper().execute(
                            new UpdateTask(
                                    FileContract.FILE_URI,
                                    cv,
                                    "_id=?",
                                    new String[]{String.valueOf(data.getLongExtra("_id", -1L))}),
                            pinCallback);
                    break;
            }
        }
    }

    @Override
    public void openFile(FmFile file) {
        // TextUtils.isEmpty treats null as empty, so unprotected files open directly; a protected
        // file goes through startAction with action 0, which here always takes the pin-check
        // branch.
        if (TextUtils.isEmpty(file.password)) {
            if (file.isFolder) {
                openFolder(file.fileId);
            } else {
                openDocumentPreview(file.fileId);
            }
        } else {
            startAction(0, new ArrayList<FmFile>() {{
                add(file);
            }});
        }
    }

    @Subscribe
    public void onFmEntitiesDeleteAccepted(FmEntitiesDeleteAcceptedEvent event) {
        // The event type is the one handed to the confirm dialog in showDeleteConfirm.
        deleteSelectedFiles();
    }

    /**
     * Package-private so that FmReloadRunnable can trigger a refresh.
     */
    void reload() {
        refreshContent();
    }

    @Subscribe
    public void onPageUpdated(PageContent event) {
        // With the default Subscribe mode this method runs on the posting thread, so the reload is
        // moved to the UI thread.
        getActivity().runOnUiThread(FmReloadRunnable.create(this));
    }

    /**
     * Receives the PrepareFilesTask result, where first is the action code and second the file
     * list; both go back through startAction, so pin checks still apply.
     */
    private final RequestListener<ValuePair> fileOpCallback = new RequestListener<ValuePair>() {
        @Override
        public void onRequestSuccess(ValuePair result) {
            setLoading(false);
            runAction((int) result.first, (FmFile.FmFileList) result.second);
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            setLoading(false);
            Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Completion handler shared by deletes and pin updates: it hides loading and reloads through
     * refreshContent, or shows the error text.
     */
    protected final RequestListener<Integer> refreshCallback = new RequestListener<Integer>() {
        @Override
        public void onRequestSuccess(Integer result) {
            setLoading(false);
            refreshContent();
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            setLoading(false);
            Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Instance fields initialize in textual order, so these aliases must stay below
     * refreshCallback or they would capture null.
     */
    private final RequestListener<Integer> pinCallback = refreshCallback;
    private final RequestListener<Integer> deleteCallback = refreshCallback;

    public void openCamera() {
        if (ReviewController.isActive() || !AppFlags.enabled) {
            int trId[] = new int[1];
            // trId reaches the fragment before the transaction exists and is then filled with the
            // id the commit returns, so any holder of the array sees it; commitAllowingStateLoss
            // does not throw when the activity state is already saved.
            trId[0] = getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_fram, CameraPreviewFragment.newInstance(folderId, -1L, trId))
                    .addToBackStack("camera")
                    .commitAllowingStateLoss();
        }
    }

    public void startScan() {
        if (ReviewController.isActive() || !AppFlags.enabled) {
            // Uses the same gate as openCamera: it runs only while ReviewController is active or
            // AppFlags.enabled is false.
            ImagePickerUtils.openFolderPicker(getActivity());
        }
    }

    public A getAdapter() {
        return adapter;
    }

    public void showDeleteConfirm() {
        ConfirmDialogFragment.newInstance(
                getActivity().getString(R.string.fm_delete_confirm_title),
                getActivity().getString(R.string.fm_delete_confirm_msg),
                "",
                FmEntitiesDeleteAcceptedEvent.class)
                .show(getActivity().getSupportFragmentManager(), "ConfirmDialog");
    }

    /**
     * The toolbar's navigation button: in the root it opens the settings.
     */
    public void onBack() {
        showSettings();
    }

    public void openSettings() {
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fram, new CloudPreferenceFragment())
                .addToBackStack("settings")
                .commitAllowingStateLoss();
    }

    /**
     * onBack, showSettings and openSettings all end with the settings fragment on the back stack
     * under "settings".
     */
    public void showSettings() {
        openSettings();
    }

    public void saveSortBy(int sortBy) {
        // apply writes in the background and reports no failure.
        App.getDefaultPreferences().edit().putInt("lastFmSortBy", sortBy).apply();
    }

    public void openSearch() {
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fram, FmSearchFragment.newInstance(folderId), "FmSearchFragment")
                .addToBackStack("fileManagerSearch")
                .commit();
    }

    public boolean hasItems() {
        // A null adapter counts as empty.
        return (adapter != null) && (adapter.getItemCount() > 0);
    }

    /**
     * One protected file is enough to send the whole list through the pin check: with three files
     * and one password set, all three go to CheckFilePinCodeActivity under request 2.
     */
    protected void startAction(int action, ArrayList<FmFile> files) {
        boolean hasProtected = false;
        for (FmFile file : files) {
            if (!TextUtils.isEmpty(file.password)) {
                hasProtected = true;
                break;
            }
        }
        if (hasProtected) {
            // pin-protected files need the pin checked before the action runs
            Intent intent = new Intent(getActivity(), CheckFilePinCodeActivity.class);
            intent.putExtra("action", action);
            intent.putExtra("files", files);
            getActivity().startActivityForResult(intent, 2);
        } else {
            executeAction(action, files);
        }
    }

    protected void executeAction(int action, ArrayList<FmFile> files) {
        // An empty list does nothing; action 0 opens only the first file, action 1 deletes every
        // file by id, and any other code is ignored.
        if (files.size() == 0) {
            return;
        }
        switch (action) {
            case 0:
                FmFile selectedFile = files.get(0);
                if (selectedFile.isFolder) {
                    openFolder(selectedFile.fileId);
                } else {
                    openDocumentPreview(selectedFile.fileId);
                }
                break;
            case 1:
                // Files with ids 4 and 7 give the delete task [4, 7]; deleteCallback then reloads
                // the list.
                ArrayList<Long> ids = new ArrayList<>(files.size());
                for (FmFile file : files) {
                    ids.add(file.fileId);
                }
                setLoading(true);
                getServiceHelper().execute(new DeleteByIdsTask(ids), deleteCallback);
                break;
        }
    }

    /**
     * The chain runs PrepareFilesTask, then fileOpCallback, runAction and startAction, then
     * executeAction once any pin check has passed.
     */
    protected void performOperation(int action, ArrayList<Long> ids, boolean selectIds) {
        setLoading(true);
        getServiceHelper().execute(new PrepareFilesTask(action, ids, selectIds), fileOpCallback);
    }

    void runAction(int action, FmFile.FmFileList files) {
        startAction(action, files);
    }

    protected void deleteSelectedFiles() {
        // selectIds is false here and is passed to PrepareFilesTask unchanged.
        performOperation(1, adapter.getSelectedIds(), false);
    }

    /**
     * setLoading(true) always shows the progress; setLoading(false) from a delete that finishes
     * during a merge is dropped, and the merge callbacks clear pendingPaths first so that their
     * hide takes effect.
     */
    protected void setLoading(boolean show) {
        // keep the progress visible while a pending merge is still running
        if (show || pendingPaths == null) {
            getView().showLoading(show);
        }
    }

    /**
     * The back stack name carries the id, so folder 42 is pushed as "folder42".
     */
    private void openFolder(long folderId) {
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fram, FmFragment.newInstance(folderId))
                .addToBackStack("folder" + folderId)
                .commit();
    }

    /**
     * DocumentFragmentFactory chooses the fragment for the document id.
     */
    private void openDocumentPreview(long docId) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fram, DocumentFragmentFactory.createFragment(docId))
                .addToBackStack("documentPreview")
                .commit();
    }

    private void setPendingPaths(List<String> paths) {
        // Replaces any merge that is already queued, so only the latest pick is kept.
        pendingPaths = new MergeImagesToPdfTask(paths);
    }

    void openPreview(Page.PageList result) {
        // A null page list opens nothing; otherwise trId is filled with the commit id after the
        // fragment has received it, as in openCamera.
        if (result != null) {
            int trId[] = new int[1];
            PreviewFragment fragment = PreviewFragment.newInstance(
                    result,
                    0,
                    -1L,
                    folderId,
                    AppHelper.getTitleForDate(false),
                    trId);
            trId[0] = getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack("process")
                    .replace(R.id.main_fram, fragment)
                    .commit();
        }
    }

    public boolean canAddDocument() {
        // The limit applies only when AppFlags.enabled is false and review is inactive; the
        // provider's docCount call supplies the count, so 2 returns true while 3 calls
        // ViewPagerHelper.destroy and returns false.
        if (!AppFlags.enabled && !ReviewController.isActive()) {
            Bundle current = getActivity().getContentResolver().call(FileContract.FILE_URI, "docCount", null, null);
            assert current != null;
            if (current.getLong("docCount") >= 3) {
                ViewPagerHelper.destroy();
                return false;
            }
        }
        return true;
    }
}
