/*
 * Imports PDF or image content that another app shares or opens, and hands the resulting documents
 * to MainActivity. onCreate picks the uris from the intent and builds an import task by MIME type.
 * startImport later runs that task through the SpiceManager bound to WorkService, which is started
 * in onStart. Each result either joins documents or, when it is a DocCreationDataWithPassword, is
 * queued in passwordProtectedDocuments. The queue is drained one CheckPasswordFragment at a time,
 * and each answer comes back over EventBus as a PasswordResult. Once the queue is empty, or any
 * request fails, MainActivity is opened with the documents and an error flag, and this activity
 * finishes.
 */
package com.belrelix.common.impl.activity.importpdf;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.belrelix.common.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrelix.common.core.WorkService;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.request.document.BaseSaveDocumentRequest;
import com.belrelix.common.impl.request.importing.ImportPdfRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.BaseImportTask;
import unnamed.UriImportTask;
import com.octo.android.robospice.SpiceManager;
import unnamed.ActionCallback;
import com.annimon.stream.Stream;
import unnamed.ResultListener;
import unnamed.ReviewFacade;
import unnamed.ReviewFailureException;
import unnamed.ViewUtils;
import unnamed.ImportUriConsumer;
import unnamed.DocumentCreationConsumer;
import unnamed.PasswordCheckRunnable;
import unnamed.PasswordDialogClickListener;
import unnamed.PasswordDialogDismissListener;
import unnamed.StoragePermissionHelper;
import unnamed.ProgressDialogFragment;

public class ImportActivity extends AppCompatActivity implements RequestListener<BaseSaveDocumentRequest.DocCreationData[]>, ResultListener {
    /**
     * Started in onStart and told to stop in onStop; every request and listener of this activity
     * goes through it, and their callbacks return to this activity.
     */
    private final SpiceManager workServiceConnector = new SpiceManager(WorkService.class);
    /**
     * Imported documents that need no password, in arrival order; this same list is what
     * MainActivity receives when the password queue runs dry.
     */
    private final ArrayList<BaseSaveDocumentRequest.DocCreationData> documents = new java.util.ArrayList<>();
    /**
     * Documents still waiting for a password, used as a stack: addDocument inserts at index 0 and
     * processNextPassword removes index 0.
     */
    private final ArrayList<ImportPdfRequest.DocCreationDataWithPassword> passwordProtectedDocuments = new ArrayList<>();
    private ReviewFacade permissionHelper;
    /**
     * Built in onCreate and held until startImport runs it; null after that, and also when the
     * intent was rejected.
     */
    private BaseImportTask importTask;
    /**
     * The uris of the started import: the key its results are delivered under.
     */
    private List<Uri> importKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // ACTION_SEND_MULTIPLE reads a list from the stream extra, ACTION_SEND a single stream
        // extra, and any other action the intent data. Only the first can give a null list, since
        // singletonList wraps even a null uri.
        List<Uri> uris;
        if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
            uris = getIntent().getExtras().getParcelableArrayList(Intent.EXTRA_STREAM);
        } else if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            uris = Collections.singletonList((Uri) ((getIntent().getExtras().getParcelable(Intent.EXTRA_STREAM))));
        } else {
            uris = Collections.singletonList((getIntent().getData()));
        }
        // A missing list, or a type that is neither PDF nor image, goes straight to MainActivity
        // with no documents and no error flag.
        if (uris == null) {
            finishWithDocuments(null);
        } else if ("application/pdf".equals(getIntent().getType())) {
            ProgressDialogFragment.showProgress(getString(R.string.importing), getSupportFragmentManager(), false);
            HashMap<Uri, String> uriMap = new HashMap<>();
            // every URI is put into uriMap without a password
            Stream.of(uris).forEach(ImportUriConsumer.create(uriMap));
            // Only the task is built here; nothing runs until startImport.
            importTask = new ImportPdfRequest(uriMap);
        } else if (String.valueOf(getIntent().getType()).startsWith("image")) {
            ProgressDialogFragment.showProgress(getString(R.string.importing), getSupportFragmentManager(), false);
            importTask = new UriImportTask(uris);
        } else {
            finishWithDocuments(null);
        }
    }

    /**
     * Maps the uri to a null password; a uri already in the map has its value replaced by null.
     */
    public static void putUriKey(HashMap<Uri, String> uriMap, Uri uri) {
        String name = uriMap.put(uri, null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Created after onCreate has finished, which is why onDestroy stops it only when it is
        // non-null.
        permissionHelper = new ReviewFacade(this);
        permissionHelper.start(this, this);
    }

    @Override
    protected void onStart() {
        workServiceConnector.start(this);
        super.onStart();
    }

    @Override
    public void onResult(int requestCode, boolean granted, String permission, String screenName) {
        StoragePermissionHelper.requestStoragePermission(ImportActivity.this);
    }

    @Override
    protected void onStop() {
        workServiceConnector.shouldStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (permissionHelper != null) {
            permissionHelper.stop();
        }
    }

    /**
     * The first call starts the pending task and clears it. Any later call subscribes to results
     * keyed by the uris of the first one instead of starting a second import.
     */
    public void startImport() {
        // On the first run the uris are kept as the request key, so later calls can attach to the
        // same import instead of starting another.
        if (importTask != null) {
            importKey = importTask.getUris();
            workServiceConnector.execute(importTask, importKey, -1L, this);
            importTask = null;
        } else {
            workServiceConnector.addListenerIfPending(BaseSaveDocumentRequest.DocCreationData[].class, importKey, this);
        }
    }

    /**
     * A one-entry map of this URI to the typed password. Its results return to this activity's
     * onRequestSuccess or onRequestFailure like the first import.
     */
    public void retryWithPassword(CheckPasswordFragment.PasswordResult passwordResult) {
        // The single-entry map limits this request to the one uri whose password was just typed.
        workServiceConnector.execute(new ImportPdfRequest(Collections.singletonMap(passwordResult.uri, passwordResult.password)),
                this);
    }

    public void cancelRequest(ActionCallback cancelRequestAction) {
        cancelRequestAction.run();
    }

    /**
     * Shows the generic import error toast and finishes without opening MainActivity.
     */
    public void showImportError() {
        Toast.makeText(this, R.string.error_import, Toast.LENGTH_SHORT).show();
        finish();
    }

    public void showLoadError() {
        Toast.makeText(this, R.string.error_import, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the request code and grant results, together with this activity, to
        // StoragePermissionHelper.
        StoragePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onRequestSuccess(BaseSaveDocumentRequest.DocCreationData[] data) {
        // Each returned element goes to a consumer made for this activity. Then either the next
        // password is asked for or, with none queued, MainActivity opens with the documents
        // collected so far.
        Stream.of(data).forEach(DocumentCreationConsumer.create(this));
        processNextPassword();
    }

    public void addDocument(BaseSaveDocumentRequest.DocCreationData docCreationData) {
        // Example: results A and B that both need a password are queued as [B, A], so B is asked
        // for first. Plain documents keep their arrival order.
        if (docCreationData instanceof ImportPdfRequest.DocCreationDataWithPassword) {
            passwordProtectedDocuments.add(0, (ImportPdfRequest.DocCreationDataWithPassword) docCreationData);
        } else {
            documents.add(docCreationData);
        }
    }

    @Override
    public void onRequestFailure(SpiceException errorInfo) {
        // A ReviewFailureException cause sends an empty newDocuments list, and any other failure
        // sends no list at all; both set the error flag.
        if (errorInfo.getCause() instanceof ReviewFailureException) {
            openMainAndFinish(new ArrayList<BaseSaveDocumentRequest.DocCreationData>(), true);
        } else {
            openMainAndFinish(null, true);
        }
    }

    public void onStarted() {
    }

    @Subscribe
    public void onPasswordResultEvent(CheckPasswordFragment.PasswordResult passwordResult) {
        // A null uri is the cancel signal posted by onPasswordCancelled: that document is dropped
        // and the next queued one is offered.
        if (passwordResult.uri == null) {
            processNextPassword();
        } else {
            StoragePermissionHelper.requestStorageForImport(this, passwordResult);
        }
    }

    private void finishWithDocuments(ArrayList<BaseSaveDocumentRequest.DocCreationData> importedDocs) {
        openMainAndFinish(importedDocs, false);
    }

    private void openMainAndFinish(ArrayList<BaseSaveDocumentRequest.DocCreationData> importedDocs, boolean withError) {
        Intent intent = new Intent(this, MainActivity.class);
        // With null the newDocuments extra is left out entirely, which differs from sending an
        // empty list.
        if (importedDocs != null) {
            intent.putParcelableArrayListExtra("newDocuments", importedDocs);
        }
        intent.putExtra("error", withError);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void processNextPassword() {
        // Runs after each success and each cancel, so only one password dialog is open per step.
        // The removed entry travels to the dialog as its docCreationData argument.
        if (passwordProtectedDocuments.isEmpty()) {
            finishWithDocuments(documents);
        } else {
            CheckPasswordFragment checkPasswordFragment = new CheckPasswordFragment();
            Bundle args = new Bundle();
            args.putParcelable("docCreationData", passwordProtectedDocuments.remove(0));
            checkPasswordFragment.setArguments(args);
            checkPasswordFragment.show(getSupportFragmentManager(), "CheckPasswordFragment");
        }
    }

    /**
     * Modal password prompt for one queued document; it posts its answer as a PasswordResult on
     * the default EventBus instead of calling the activity.
     */
    public static class CheckPasswordFragment extends AppCompatDialogFragment {
        /**
         * Package-visible so the generated binding can assign it.
         */
        @BindView(R.id.ad_title)
        EditText titleEditText;
        private Unbinder unbinder;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Back presses and outside touches cannot close it, so the dialog ends only through
            // its buttons.
            setCancelable(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Inflated without a parent, because the builder attaches the view to the dialog
            // itself.
            View titleView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pdf_password, null, false);
            unbinder = ButterKnife.bind(this, titleView);
            titleEditText.setHint(getString(R.string.password));
            titleEditText.postDelayed(PasswordCheckRunnable.create(this), 300L);
            builder.setView(titleView)
                    .setPositiveButton(R.string.open, PasswordDialogClickListener.create(this))
                    .setNegativeButton(R.string.cancel, PasswordDialogDismissListener.getInstance());
            return builder.create();
        }

        public void focusTitleInput() {
            ViewUtils.focusEditText(titleEditText, true);
        }

        public void onPasswordConfirmed(DialogInterface dialog, int which) {
            // The uri comes from the argument set by processNextPassword; the password is the
            // field text, which is an empty string if nothing was typed.
            ImportPdfRequest.DocCreationDataWithPassword importData = getArguments().getParcelable("docCreationData");
            assert importData != null;
            EventBus.getDefault().post(new PasswordResult(importData.uri, titleEditText.getText().toString()));
        }

        public static void onPasswordCancelled(DialogInterface dialog, int which) {
            EventBus.getDefault().post(new PasswordResult(null, null));
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Releases the binding made in onCreateDialog; the binding throws if it is unbound
            // twice.
            unbinder.unbind();
        }

        /**
         * Event passed over EventBus from the dialog to the activity: a null uri means cancelled,
         * otherwise it carries the uri and the typed password.
         */
        public static final class PasswordResult {
            public final Uri uri;
            public final String password;

            public PasswordResult(Uri uri, String password) {
                this.uri = uri;
                this.password = password;
            }
        }
    }
}
