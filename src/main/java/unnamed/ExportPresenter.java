/*
 * Runs the export screen's actions: export to a chosen service, save to gallery, share, print,
 * send to self, and copy, cut and paste of pages. Background work goes through getServiceHelper()
 * with one RequestListener per result type, or through taskRunner for service exports. The
 * listeners report back through showError, hideProgress or EventBus. Copy and cut store an
 * OperationResult in the cache, and paste later reads it to add pages to firstId. onStarted and
 * onStopped must pair, because they register and unregister with EventBus and start and stop
 * taskRunner.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.belrelix.common.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.print.PrintManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExportPresenter extends BasePresenter<ExportView> implements BaseActivity.ActivityResultListener,
        CloudStorage.StorageHost {

    /**
     * firstId is the folder that paste appends or moves pages into.
     */
    private final long firstId;
    private final long secondId;
    /**
     * singleItem and selectedIds describe the current selection and go into each export, share,
     * print, copy and cut task.
     */
    private final boolean singleItem;
    private final ArrayList<Long> selectedIds;

    /**
     * Gallery export result; both outcomes go through showError(int), so each is shown through
     * showDialog with error=true.
     */
    private final RequestListener<String[]> stringArrayCallback = new RequestListener<String[]>() {

        @Override
        public void onRequestSuccess(final String[] filePaths) {
            showError(R.string.exported_to_gallery);
        }

        @Override
        public void onRequestFailure(final SpiceException errorInfo) {
            showError(R.string.error_import);
        }
    };

    /**
     * Turns the share Intent into a chooser that lists one target per installed app, sorted by
     * label and excluding this app's own package.
     */
    private final RequestListener<Intent> intentCallback = new RequestListener<Intent>() {

        @Override
        public void onRequestSuccess(final Intent common) {
            getView().dismissProgress();
            PackageManager packageManager = getActivity().getPackageManager();
            final List<ResolveInfo> resInfo =
                    packageManager.queryIntentActivities(common, PackageManager.MATCH_DEFAULT_ONLY);
            if (!resInfo.isEmpty()) {

                // The targets are sorted by label before the per-package copies are built.
                Collections.sort(resInfo, AppLabelComparator.create(packageManager));

                List<Intent> targetedShareIntents = new ArrayList<Intent>();
                for (final ResolveInfo resolveInfo : resInfo) {
                    // Each target gets its own copy of the shared intent, pinned to one package
                    // with setPackage.
                    final Intent targetedIntent = new Intent(common);
                    // the app itself is left out of the share targets
                    if (!resolveInfo.activityInfo.packageName
                            .equalsIgnoreCase(getActivity().getPackageName())) {
                        targetedIntent.setPackage(resolveInfo.activityInfo.packageName);
                        targetedShareIntents.add(targetedIntent);
                    }
                }

                if (!targetedShareIntents.isEmpty()) {

                    // Example: targets [A, B, C] give C as the chooser's base intent and A and B
                    // as EXTRA_INITIAL_INTENTS. The title is choose_email_app only for the
                    // message/rfc822 type.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents
                                    .size() - 1),
                            getActivity().getString(common.getType().equals("message/rfc822")
                                    ? R.string.choose_email_app
                                    : R.string.choose_app));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new
                            Parcelable[] {}));
                    // onResult matches request code 7 when the chooser returns.
                    getActivity().startActivityForResult(chooserIntent, 7);
                    return;
                }
            }
            // Reached when no activity matched, or when every match was this app's own package.
            getView().showMessageText(getActivity().getString(R.string.no_app_to_share));
            ExportPresenter.this.hideProgress();
        }

        @Override
        public void onRequestFailure(final SpiceException errorInfo) {
            showError(R.string.error_share);
        }
    };

    /**
     * Print data result; on success the pages go to printPages, and on failure the exception text
     * is shown in a long toast.
     */
    private final RequestListener<Page.PageList> printCallback = new RequestListener<Page.PageList>() {

        @Override
        public void onRequestSuccess(final Page.PageList pages) {
            getView().dismissProgress();
            hideProgress();
            printPages(pages);
        }

        @Override
        public void onRequestFailure(final SpiceException errorInfo) {
            hideProgress();
            Toast.makeText(getActivity(), errorInfo.toString(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Result of the paste tasks; the returned Integer is posted as an IntegerValue event for other
     * subscribers.
     */
    private final RequestListener<Integer> integerCallback = new RequestListener<Integer>() {

        @Override
        public void onRequestSuccess(final Integer id) {
            hideProgress();
            EventBus.getDefault().post(new IntegerValue(id));
        }

        @Override
        public void onRequestFailure(final SpiceException errorInfo) {
            hideProgress();
            Toast.makeText(getActivity(), errorInfo.toString(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Same instance as integerCallback, so image moves and PDF appends report the same way.
     */
    private final RequestListener<Integer> secondaryIntegerCallback = integerCallback;

    /**
     * Runs service exports and the send-to-myself path. It starts and stops with the presenter and
     * receives every activity result before the switch in onResult.
     */
    private final FragmentGroup taskRunner;

    @Override
    protected void onViewAttached(final ExportView view, final Bundle savedInstanceState) {
        bindView(view, savedInstanceState);
    }

    public ExportPresenter(final BaseActivity activity,
                           final long firstId,
                           final long secondId,
                           final boolean singleItem,
                           final ArrayList<Long> selectedIds) {
        super(activity);
        this.firstId = firstId;
        this.secondId = secondId;
        this.singleItem = singleItem;
        this.selectedIds = selectedIds;
        taskRunner = new FragmentGroup(this);
    }

    /**
     * Restores the file type last stored by onFileTypeChanged, or 0 if none was ever saved.
     */
    protected void bindView(final ExportView view, final Bundle savedInstanceState) {
        // init view
        getActivity().addResultListener(this);

        final int fileType = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getInt("exportFileType", 0);
        view.setFileType(fileType);
    }

    @Override
    protected void onStarted() {
        taskRunner.startAll();
        // Callbacks are attached under the same task keys that resetSelection and share start
        // their tasks with.
        getServiceHelper().addListenerIfPending(String[].class, GalleryExportTask.KEY, stringArrayCallback);
        getServiceHelper().addListenerIfPending(Intent.class, ShareIntentTask.KEY, intentCallback);
        // Needed for onSetupMyEmail to receive events. EventBus rejects a second register of the
        // same object, so each start must be followed by a stop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStopped() {
        EventBus.getDefault().unregister(this);
        taskRunner.stopAll();
    }

    @Override
    protected void onViewDetached() {
        // Undoes the addResultListener call made in bindView.
        getActivity().removeResultListener(this);
    }

    @Override
    public void onResult(final int requestCode, final int resultCode, final Intent data) {
        // Every result reaches taskRunner first, whatever its request code.
        taskRunner.dispatchActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 7 is the share chooser started by intentCallback; returning from it triggers
            // performRequest(1) whatever the result code.
            case 7:
                final BaseActivity baseActivity = getActivity();
                baseActivity.performRequest(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void showProgress() {
        // Progress for cloud uploads reuses the uploading text that resetSelection also shows.
        getView().showMessageResId(R.string.uploading);
    }

    @Override
    public void onAuthorized() {
        // Success is shown through showError(int), that is as a dialog with error=true.
        showError(R.string.upload_success);
    }

    @Override
    public void setAuthState(final int authState) {
        // empty
    }

    /**
     * Maps the exception's cause by class-name string, so this class needs no compile-time
     * reference to those cloud SDKs. Example: a NetworkIOException cause gives no_internet, while
     * a null error, a null cause or any unlisted class gives upload_error. Unlike showError(int),
     * this shows the dialog with error=false.
     */
    @Override
    public void showError(final SpiceException error) {
        final int errorResId;
        if (error != null && error.getCause() != null) {
            switch (error.getCause().getClass().getName()) {
                case "com.evernote.thrift.transport.TTransportException":
                case "com.dropbox.core.NetworkIOException":
                    errorResId = R.string.no_internet;
                    break;
                case "com.evernote.edam.error.EDAMUserException":
                    errorResId = R.string.error_evernote_account;
                    break;
                default:
                    errorResId = R.string.upload_error;
                    break;
            }
        } else {
            errorResId = R.string.upload_error;
        }
        showMessage(false, errorResId);
    }

    @Override
    public void onUnauthorized() {
        // empty
    }

    @Subscribe
    public void onSetupMyEmail(final SetupMyEmailEvent show) {
        // onSetupMyEmail subscribes to the event type that showEmailDialog gives its confirm
        // dialog. It opens CloudPreferenceFragment in main_fram on the back stack.
        // commitAllowingStateLoss lets this run even after the activity saved its state.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fram, new
                        CloudPreferenceFragment())
                .addToBackStack("settings")
                .commitAllowingStateLoss();
        hideProgress();
    }

    public void exportToService(final int service, final int fileType) {
        // The connection check comes first, so no task is prepared while offline.
        if (!NetworkUtils.isConnected(getActivity())) {
            showMessage(false, R.string.no_internet);
        } else {
            // fileType 0 prepares a PDF export and 1 an image export for the given service; any
            // other value does nothing.
            switch (fileType) {
                case 0:
                    taskRunner.prepare(service, new PdfExportTask(singleItem, selectedIds));
                    break;
                case 1:
                    taskRunner.prepare(service, new ImageExportTask(singleItem, selectedIds));
                    break;
                default:
                    break;
            }
        }
    }

    public void resetSelection() {
        getView()
                .showMessageResId(R.string.uploading);
        // Started under GalleryExportTask.KEY so that onStarted can reattach stringArrayCallback
        // if the request is still pending.
        getServiceHelper()
                .execute(new GalleryExportTask(singleItem, selectedIds),
                        GalleryExportTask.KEY,
                        -1L,
                        stringArrayCallback);
    }

    /**
     * Stores a pending operation with code 0 and a copy of the selection, then asks for a target
     * folder. paste reads it back later. A save failure is only logged, and the
     * folder event still fires.
     */
    public void copy() {
        final CacheManager parser = getParser();
        final OperationResult result = new OperationResult(0, singleItem, new ArrayList<>(selectedIds));
        try {
            // Copy and cut both save under the OperationResult class name, so only one pending
            // operation is kept under that key.
            parser.saveDataToCacheAndReturnData(result, OperationResult.class.getSimpleName());
        } catch (final CacheSavingException | CacheCreationException e) {
            Log.e("ExportFragmentPresenter", "onCopy: ", e);
        }
        EventBus.getDefault().post(new CopiedToBufferEvent());
        hideProgress();
    }

    /**
     * Same as copy, but stores code 1.
     */
    public void cut() {
        final CacheManager parser = getParser();
        final OperationResult result = new OperationResult(1, singleItem, new ArrayList<>(selectedIds));
        try {
            parser.saveDataToCacheAndReturnData(result, OperationResult.class.getSimpleName());
        } catch (final CacheSavingException | CacheCreationException e) {
            Log.e("ExportFragmentPresenter", "onCut: ", e);
        }
        EventBus.getDefault().post(new CopiedToBufferEvent());
        hideProgress();
    }

    /**
     * Code 0, saved by copy, appends the stored pages to firstId with AppendPagesTask. Code 1,
     * saved by cut, moves them with MovePagesTask. Nothing happens when no operation is pending,
     * and paste does not clear the stored operation.
     */
    public void paste() {
        final OperationResult result = getPendingOperation();
        if (result != null) {
            switch (result.code) {
                case 0:
                    exportPdf(firstId, result.success, result.ids);
                    break;

                case 1:
                    exportImages(firstId, result.success, result.ids);
                    break;

                default:
                    break;
            }
        }
    }

    public void print() {
        getView().showMessageResId(R.string.please_wait);
        // The selection is copied into the task; the result reaches printCallback, which hands the
        // pages to printPages.
        getServiceHelper().execute(new PrintPagesTask(singleItem, new
                ArrayList<>(selectedIds)),
                printCallback);
    }

    private OperationResult getPendingOperation() {
        try {
            // ALWAYS_RETURNED returns the cached entry whatever its age. Load or creation errors
            // are logged and become null, which callers read as nothing pending.
            return getParser().loadDataFromCache(OperationResult.class,
                OperationResult.class.getSimpleName(), DurationInMillis.ALWAYS_RETURNED);
        } catch (final CacheLoadingException | CacheCreationException e) {
            Log.e("ExportFragmentPresenter", "getPendingOperation: ", e);
            return null;
        }
    }

    void showError(final int messageResId) {
        showMessage(true, messageResId);
    }

    /**
     * Each message dialog goes through here and is followed by hideProgress.
     */
    private void showMessage(final boolean error, final int messageResId) {
        getView()
                .showDialog(error, getActivity().getString(messageResId));
        hideProgress();
    }

    /**
     * Dismisses both the progress indicator and any dialog.
     */
    void hideProgress() {
        getView().dismissProgress();
        getView().dismissDialog();
    }

    private void exportPdf(final long folderId, final boolean selected, final ArrayList<Long>
            ids) {
        getView()
                .showMessageResId(R.string.please_wait);
        final AppendPagesTask task = new AppendPagesTask(folderId, selected, ids);
        getServiceHelper().execute(task, integerCallback);
    }

    private void exportImages(final long folderId, final boolean selected, final ArrayList<Long>
            ids) {
        getView()
                .showMessageResId(R.string.please_wait);
        final MovePagesTask task = new MovePagesTask(folderId, selected, ids);
        getServiceHelper().execute(task, secondaryIntegerCallback);
    }

    void printPages(final Page.PageList pages) {
        final PrintManager printManager =
                (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
        // Example: a full build with ReviewController active gives app_title_pro plus " Document".
        // A lite build or an inactive controller gives app_title_lite.
        final String jobName =
                getActivity().getString(!AppFlags.isLite
                                && ReviewController.isActive()
                                ? R.string.app_title_pro
                                : R.string.app_title_lite)
                        + " Document";
        printManager.print(jobName, new PdfPrintAdapter(pages), null);
    }

    public void share(final int fileType, final int shareType) {
        getView()
                .showMessageResId(R.string.please_wait);
        // fileType 0 shares a PDF export and 1 an image export, each wrapped in ShareIntentTask
        // with shareType. The resulting Intent goes to intentCallback under the key that onStarted
        // reattaches.
        switch (fileType) {
            case 0:
                getServiceHelper().execute(new ShareIntentTask(shareType,
                                new PdfExportTask(singleItem, selectedIds)),
                        ShareIntentTask.KEY,
                        -1L,
                        intentCallback);
                break;
            case 1:
                getServiceHelper().execute(new ShareIntentTask(shareType,
                                new ImageExportTask(singleItem, selectedIds)),
                        ShareIntentTask.KEY,
                        -1L,
                        intentCallback);
                break;
            default:
                break;
        }
    }

    public boolean isPrintAvailable() {
        // 19 is the API level that added android.print, which printPages uses.
        return Build.VERSION.SDK_INT >= 19;
    }

    public boolean isPasteAvailable() {
        // Example: with singleItem true, paste is offered for zero or one selected id but not for
        // two. With singleItem false, only a pending operation is needed.
        return getPendingOperation() != null && (!singleItem || selectedIds.size() <= 1);
    }

    public void onFileTypeChanged(final int fileType) {
        // Saved under the key that bindView reads back.
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .edit().putInt("exportFileType", fileType).apply();
    }

    /**
     * With ReviewController active, a missing or empty my_email opens the email dialog; otherwise
     * the selection is shared with shareType 1. With it inactive, a full build prepares taskRunner
     * with 0 and no task, and a lite build does nothing.
     */
    public void sendToMyself(final int format) {
        if (ReviewController.isActive()) {
            if (TextUtils.isEmpty(App.getDefaultPreferences().getString("my_email", null))) {
                showEmailDialog();
            } else {
                share(format, 1);
            }
        } else if (!AppFlags.isLite) {
            taskRunner.prepare(0, null);
        }
    }

    private void showEmailDialog() {
        // onSetupMyEmail is the subscriber for the SetupMyEmailEvent type passed here.
        ConfirmDialogFragment.newInstance(
                getActivity().getString(R.string.my_email_missing_title),
                getActivity().getString(R.string.my_email_missing_message),
                getActivity().getString(R.string.set_up),
                SetupMyEmailEvent.class)
                .show(getActivity().getSupportFragmentManager(), "ConfirmDialog");
    }
}
