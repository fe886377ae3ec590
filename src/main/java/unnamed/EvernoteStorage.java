/*
 * Evernote upload target. The constructor creates the process-wide EvernoteSession singleton when
 * none exists, and signed-in state is the session's logged-in flag. load keeps the task, then
 * either starts login or opens the notebook chooser. onActivityResult chains a finished login
 * (14390) to the chooser (request 10), and the chosen notebook id on to EvernoteUploadTask. Upload
 * results reach the host through the listener methods, and start reattaches to an upload still
 * running under the task's tag.
 */
package unnamed;

import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.belrelix.common.core.cloud.activity.ChooseTargetFolderActivity;
import com.evernote.client.android.EvernoteSession;

public class EvernoteStorage implements PendingRequestListener<Boolean>, CloudStorage {

    private static final EvernoteSession.EvernoteService SERVICE = EvernoteSession.EvernoteService.PRODUCTION;

    private final StorageHost host;

    /**
     * Task from load; while it is null, a finished login doesn't open the chooser and a chosen
     * notebook doesn't start an upload.
     */
    private DataTask<TrackingStringMap> callback;

    public EvernoteStorage(StorageHost host) {
        this.host = host;

        // The guard keeps a second session from replacing the singleton that every later
        // getInstance call here reads.
        if (EvernoteSession.getInstance() == null) {
            new EvernoteSession.Builder(this.host.getActivity().getApplication())
                    .setEvernoteService(SERVICE)
                    .setSupportAppLinkedNotebooks(true)
                    .build(
                            "YOUR_CONSUMER_KEY",
                            "YOUR_CONSUMER_SECRET"
                    ).asSingleton();
        }
    }

    @Override
    public void start() {
        host.getServiceHelper().addListenerIfPending(Boolean.class, EvernoteUploadTask.TAG, this);
    }

    @Override
    public void stop() {
    }

    @Override
    public void load(DataTask<TrackingStringMap> tracker) {
        callback = tracker;
        // getInstance is non-null here, because the constructor built the singleton when it was
        // missing.
        if (!EvernoteSession.getInstance().isLoggedIn()) {
            authorize();
        } else {
            chooseFolder();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Evernote login result
            case 14390:
                if (resultCode == Activity.RESULT_OK) {
                    // 1 is the Evernote storage type
                    host.setAuthState(1);
                    if (callback != null) {
                        chooseFolder();
                    }
                }
                break;
            // target notebook chosen
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    // folder_id carries a notebook GUID, the same extra that NotebookPicker sets
                    // when a notebook is picked.
                    uploadTo(data.getStringExtra("folder_id"));
                }
                break;
        }

    }

    @Override
    public void authorize() {
        // The Activity overload: its login result comes back on request code 14390.
        EvernoteSession.getInstance().authenticate((Activity) host.getActivity());
    }

    @Override
    public boolean isAuthorized() {
        return EvernoteSession.getInstance().isLoggedIn();
    }

    @Override
    public void logout() {
        EvernoteSession.getInstance().logOut();
        // The host is told at once; the result of logOut is not checked.
        host.onUnauthorized();
    }

    @Override
    public void onRequestSuccess(Boolean data) {
        host.onAuthorized();
    }

    @Override
    public void onRequestFailure(SpiceException errorInfo) {
        host.showError(errorInfo);
    }

    @Override
    public void onRequestNotFound() {
        // ignore
    }

    /**
     * folderId becomes the note's notebook GUID; when it is empty, EvernoteUploadTask leaves the
     * notebook unset.
     */
    private void uploadTo(String folderId){
        if (callback != null) {
            host.showProgress();
            host.getServiceHelper().execute(new EvernoteUploadTask(callback, folderId), EvernoteUploadTask.TAG, -1, this);
        }
    }

    private void chooseFolder(){
        FragmentActivity activity = host.getActivity();
        Intent intent = new Intent(activity, ChooseTargetFolderActivity.class);
        // cloudType 1 is the same value this class passes to setAuthState for Evernote.
        intent.putExtra("cloudType", 1);
        activity.startActivityForResult(intent, 10);
    }
}
