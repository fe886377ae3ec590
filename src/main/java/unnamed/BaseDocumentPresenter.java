/*
 * Drives a document screen: it loads the document record through the service helper with itself as
 * listener, hands the result to onDocumentReady in subclasses, and handles renames, PIN setup,
 * image merges and page removal. Lifecycle callbacks order the work: onCreate2 registers with
 * EventBus and restores a saved new-folder title, and onStarted either runs a deferred merge or
 * loads the document and reattaches to running tasks. onResumed schedules a one-time tip that
 * onPaused cancels. The loaded title and password are kept in fields that the rename, save dialog
 * and PIN flows read later.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.belrelix.common.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.activity.pincode.file.SetFilePinCodeActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.camera.CameraPreviewFragment;
import com.belrelix.common.impl.fragment.dialog.rename_fm_entity.RenameFmEntityDialogFragment;
import com.belrelix.common.impl.fragment.image.preview.PreviewFragment;

import java.util.ArrayList;

/**
 * Shared presenter for document screens. It loads the document as a Folder, with this class as the
 * RequestListener, and handles the results of rename, PIN setup, image merge and page removal.
 */
public abstract class BaseDocumentPresenter<V extends DocumentView> extends BasePresenter<V> implements RequestListener<Folder>, ResultListener {

    /**
     * Handler needed to schedule showing the tip
     */
    private final Handler handler = new Handler();

    /**
     * Started with this presenter as its result listener when a view attaches and stopped when it
     * detaches; its results refresh the menu unless they belong to the initial request.
     */
    private final ReviewFacade actionHelper;

    /**
     * Also the cache key under which the loaded Folder is stored and later looked up or dropped;
     * renames are skipped unless it is positive.
     */
    protected final long documentId;
    /**
     * Cleared once the save dialog has been shown, so later reloads of the same document do not
     * show it again.
     */
    protected boolean showSaveDialog;

    /**
     * Updated by page events even while no view is attached, so the next onDocumentReady receives
     * the last reported page.
     */
    protected int pageNumber;

    protected String title;
    protected long folderId;
    /**
     * Copied from the loaded document; startPinCodeSetup uses it to pick mode 0 when it is empty
     * and mode 1 otherwise.
     */
    protected String password;
    boolean newFolderMode;
    /**
     * Set only from the view in onSaveState and from restored state in onCreate2; it is shown
     * instead of the stored title while new-folder mode is on.
     */
    private String newFolderTitle;
    /**
     * A merge built from a picked-image result, held until onStarted runs it in place of the usual
     * document load.
     */
    private MergeImagesToPdfTask pendingRequest;

    public BaseDocumentPresenter(BaseActivity activity, long documentId, String title, boolean showSaveDialog, int pageNumber) {
        super(activity);
        this.title = title;
        this.documentId = documentId;
        this.showSaveDialog = showSaveDialog;
        this.pageNumber = pageNumber;
        actionHelper = new ReviewFacade(activity);
    }

    public void postRefresh() {
        // Posts BooleanValue(true) to the EventBus subscribers of that type;
        // PageListDocumentPresenter adds its own screen switch on top.
        EventBus.getDefault().post(new BooleanValue(true));
    }

    @Override
    protected void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        if (savedInstanceState != null) {
            newFolderTitle = savedInstanceState.getString("newFolderTitle");
        }
        // Registration makes the @Subscribe methods below receive events until onDestroyed
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onViewAttached(V view, Bundle savedInstanceState) {
        super.onViewAttached(view, savedInstanceState);
        actionHelper.start(getActivity(), this);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        // A pending merge takes precedence: the document is not reloaded here, and pageCallback
        // opens the preview once the merge succeeds.
        if (pendingRequest != null) {
            getView().setLoading(true, false);
            getServiceHelper().execute(pendingRequest, MergeImagesToPdfTask.TAG, -1L, pageCallback);
            pendingRequest = null;
        } else {
            loadDocument();
            // These reattach pageCallback and deleteCallback to a merge or page removal still
            // pending under its tag, so a task begun before the screen stopped still reports here.
            getServiceHelper().addListenerIfPending(Page.PageList.class, MergeImagesToPdfTask.TAG, pageCallback);
            getServiceHelper().addListenerIfPending(Boolean.class, RemovePagesTask.TAG, deleteCallback);
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // The tip timer is started on every resume until the tip has been seen.
        showTipIfNeeded();
    }

    @Override
    protected void onPaused() {
        // Drops a tip timer that has not fired yet, so leaving the screen within the delay
        // postpones the tip to the next resume.
        handler.removeCallbacksAndMessages(null);
        super.onPaused();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        if (isNewFolder()) {
            // The title being typed is read from the view at save time so onRequestSuccess can
            // show it again after a restore.
            newFolderTitle = getView().getCurrentTitle();
            outState.putString("newFolderTitle", newFolderTitle);
        }
    }

    @Override
    protected void onViewDetached() {
        actionHelper.stop();
        super.onViewDetached();
    }

    @Override
    protected void onDestroyed() {
        EventBus.getDefault().unregister(this);
        super.onDestroyed();
    }

    @Subscribe
    public void onEntitiesCopied(IntegerValue event) {
        // A value of -1 skips the toast; any other value is the count used for the plural
        // pages-pasted message.
        if (event.value != -1) {
            Toast.makeText(getActivity(), getActivity().getResources().getQuantityString(R.plurals.pages_pasted, event.value, event.value), Toast.LENGTH_SHORT).show();
        }
        // The cached Folder is dropped first so loadDocument fetches data that includes the pasted
        // pages rather than the cached copy.
        App.get().getComponent().getParser()
                .removeDataFromCache(Folder.class, documentId);
        loadDocument();
    }

    @Subscribe
    public void onEvent(IndexHolder event) {
        // Both page events update the stored page number, and the view only while it is attached.
        this.pageNumber = event.index;
        if (isViewAttached()) {
            getView().setPageNumber(pageNumber);
        }
    }

    @Subscribe
    public void onEvent(IntHolder event) {
        // Same handling as the IndexHolder event, with the number taken from value.
        this.pageNumber = event.value;
        if (isViewAttached()) {
            getView().setPageNumber(pageNumber);
        }
    }

    @Subscribe
    public void onFmEntityNewTitleEntered(LongStringHolder event) {
        renameDocument(event.name);
    }

    @Override
    public void onResult(int resultCode, boolean initRequest, String packageName, String userCode) {
        if (!initRequest)
            getView().refreshMenu();
    }

    @Override
    public final void onRequestSuccess(Folder document) {
        getView().hideLoading();
        // These fields feed later steps: title for renames and the save dialog, password for
        // startPinCodeSetup.
        title = document.getTitle();
        folderId = document.getId();
        password = document.getPassword();
        // In new-folder mode the title typed before a state save wins over the stored one.
        String actualTitle = isNewFolder() ? newFolderTitle : title;
        getView().setTitle(newFolderMode, actualTitle);
        onDocumentReady(document, pageNumber);

        // The dialog appears at most once per presenter, and only when the saveDocumentDialog
        // preference is true or unset.
        if (showSaveDialog && App.getDefaultPreferences().getBoolean("saveDocumentDialog", true)) {
            showSaveDialog = false;
            getView().prepareRename();
            RenameFmEntityDialogFragment.showRenameDialog(getActivity().getSupportFragmentManager(), false, document.getId(), title);
        }
    }

    @Override
    public final void onRequestFailure(SpiceException errorInfo) {
        getView().hideLoading();
        Toast.makeText(getActivity(), errorInfo.toString(), Toast.LENGTH_LONG).show();
    }

    protected void loadDocument() {
        getView().setLoading(false, false);
        // The document id doubles as the request's cache key, which findCachedFolder and the cache
        // removals in this class rely on.
        getServiceHelper().execute(new LoadDocumentTask(documentId), ((long) documentId), -1L, this);
    }

    protected abstract void onDocumentReady(Folder document, int pageNumber);

    public boolean isNewFolder() {
        return newFolderMode;
    }

    public void enableNewFolderMode() {
        // setTitle is sent again so the view follows the mode change at once; disableNewFolderMode
        // does the same.
        this.newFolderMode = true;
        getView().setTitle(newFolderMode, title);
    }

    public void disableNewFolderMode() {
        this.newFolderMode = false;
        getView().setTitle(newFolderMode, title);
    }

    @SuppressLint("StringFormatInvalid")
    public void submitTitle(String editableTitle) {
        // Emptiness is checked on the trimmed text, but the rename uses the text as entered, so "
        // Bills " keeps its spaces.
        if (TextUtils.isEmpty(editableTitle.trim())) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.error_empty_name, getActivity().getString(R.string.document)), Toast.LENGTH_SHORT).show();
        } else
            renameDocument(editableTitle);
    }

    public String getTitle() {
        return title;
    }

    private void renameDocument(String title) {
        // Ids of zero or less are ignored, so nothing is sent and renameCallback never runs.
        if (documentId > 0) {
            getServiceHelper().execute(new RenameEntityTask(false, documentId, title), renameCallback);
        }
    }

    protected void showFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The top back-stack entry is popped before the new fragment is added under
        // documentPreview, so each call replaces that entry instead of adding another.
        fm.popBackStack();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_fram, fragment).addToBackStack("documentPreview").commit();
    }

    protected abstract Fragment createFragment(int position);

    protected abstract ArrayList<Long> getSelectedIds();

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    void showPreview(Page.PageList list) {
        // A null result leaves the current screen as it is.
        if (list != null) {
            PreviewFragment fragment = PreviewFragment.newInstance(list, 0, documentId, 0, AppHelper.getTitleForDate(false), null);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.addToBackStack("process").replace(R.id.main_fram, fragment).commit();
        }
    }

    public void enterEditMode() {

    }

    /**
     * Receives merge results, both from the deferred run in onStarted and from a merge reattached
     * there after a stop.
     */
    private final RequestListener<Page.PageList> pageCallback = new RequestListener<Page.PageList>() {
        public void onTaskStarted() {
        }

        @Override
        public void onRequestSuccess(Page.PageList data) {
            getView().hideLoading();
            showPreview(data);
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            getView().hideLoading();
            Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
        }
    };

    public void exitEditMode() {
    }

    public void showDialog(Fragment fragmentHost) {
        MenuDialogFragment.showMenu(fragmentHost, R.menu.add_page);
    }

    public void showCamera() {
        // The camera, like the image picker below, opens only while ReviewController is active or
        // AppFlags.restricted is false.
        if (ReviewController.isActive() || !AppFlags.restricted) {
            // handed to the fragment and filled with the commit id once the transaction is committed
            int[] transactionId = new int[1];
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state.
            transactionId[0] = getActivity().getSupportFragmentManager().beginTransaction().
                    replace(R.id.main_fram, CameraPreviewFragment.newInstance(0, documentId, transactionId)).
                    addToBackStack("camera").
                    commitAllowingStateLoss();
        }
    }

    public void pickImage(Fragment fragmentHost) {
        if (ReviewController.isActive() || !AppFlags.restricted) {
            ImagePickerUtils.openFolderPicker(fragmentHost);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 1:
                // The merge is not run here but deferred to onStarted through pendingRequest.
                pendingRequest = new MergeImagesToPdfTask(ImagePickerUtils.getSelectedImages(getActivity(), data));
                break;
            // Code 9 is the request code startPinCodeSetup uses; the returned pinCode becomes the
            // password of the row whose _id came back, or of id -1 when that extra is absent.
            case 9:
                ContentValues values = new ContentValues();
                values.put("password", data.getStringExtra("pinCode"));
                getServiceHelper().execute(new UpdateTask(FileContract.FILE_URI, values, "_id=?", new String[]{String.valueOf(data.getLongExtra("_id", -1))}),
                        passwordCallback);
                break;
        }
    }

    private final RequestListener<Integer> passwordCallback = new RequestListener<Integer>() {
        public void onTaskStarted() {
            // do nothing
        }

        @Override
        public void onRequestSuccess(Integer countUpdates) {
            // The cached document still has the old password.
            getParser().removeDataFromCache(Folder.class, documentId);
            loadDocument();
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
        }
    };

    private final RequestListener<Boolean> deleteCallback = new RequestListener<Boolean>() {
        public void onTaskStarted() {
        }

        @Override
        public void onRequestSuccess(Boolean data) {
            // true calls exitEditMode, which PageListDocumentPresenter uses to reload the list;
            // false presses back and leaves the screen.
            if (data) {
                exitEditMode();
            } else {
                getActivity().onBackPressed();
            }
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
        }
    };


    public void onReset() {
    }

    public void startPinCodeSetup(Fragment fragmentHost) {
        Intent intent = new Intent(getActivity(), SetFilePinCodeActivity.class);
        intent.putExtra("_id", documentId);
        // The current password goes along with the mode; the result returns through fragmentHost
        // with request code 9, the case handleActivityResult handles.
        intent.putExtra("mode", TextUtils.isEmpty(password) ? 0 : 1);
        intent.putExtra("oldPassword", password);
        fragmentHost.startActivityForResult(intent, 9);
    }

    /**
     * Deletes the given pages from the document.
     *
     * @param deleteIds ids of the pages to delete.
     */
    protected void deleteEntities(ArrayList<Long> deleteIds) {
        // The RemovePagesTask tag lets onStarted reattach deleteCallback if the screen stops
        // before the removal finishes.
        getServiceHelper().execute(new RemovePagesTask(documentId, deleteIds), RemovePagesTask.TAG, -1L, deleteCallback);
    }

    private void showTipIfNeeded() {
        // markTipSeen sets this preference, so the tip is scheduled one second after each resume
        // only until it has been shown once.
        if (!App.getDefaultPreferences().getBoolean("tipAddPagesNExportSaw", false)) {
            handler.postDelayed(TipSeenRunnable.create(this), 1000);
        }
    }

    /**
     * Hide tip forever and show it
     */
    void markTipSeen() {
        // The flag is written before the tip is shown, so no later resume schedules it again.
        App.getDefaultPreferences().edit().putBoolean("tipAddPagesNExportSaw", true).apply();
        getView().showTip();
    }

    private final RequestListener<FolderResult> renameCallback = new RequestListener<FolderResult>() {
        @Override
        public void onRequestSuccess(FolderResult data) {
            // A name clash is reported as a toast in new-folder mode, and otherwise by reopening
            // the rename dialog with the error and the current title.
            if (data.exists) {
                String errorMessage = getActivity().getString(R.string.entity_exists, data.isFolder ? getActivity().getString(R.string.folder) : getActivity().getString(R.string.document));
                if (newFolderMode) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                } else
                    RenameFmEntityDialogFragment.showRenameDialogWithMessage(getActivity().getSupportFragmentManager(), false, documentId, title, errorMessage);
            } else {
                // The cached Folder is patched in place so later cache reads carry the new title
                // without a reload; new-folder mode then ends and the view gets the title.
                title = data.title;
                Folder folder = findCachedFolder();
                if (folder != null)
                    folder.setTitle(title);
                disableNewFolderMode();
            }
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The loaded document as the data cache holds it (LoadDocumentTask results are kept under the
     * document id), or null.
     */
    private Folder findCachedFolder() {
        try {
            return getParser().loadDataFromCache(Folder.class, documentId, DurationInMillis.ALWAYS_RETURNED);
        } catch (CacheLoadingException | CacheCreationException e) {
            // A cache error counts as no cached copy, so the rename still completes.
            return null;
        }
    }
}
