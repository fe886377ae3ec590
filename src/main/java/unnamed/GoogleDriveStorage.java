/*
 * Google Drive upload target built on a GoogleApiClient with file scope. An upload runs in steps:
 * load connects, or calls upload if already connected; upload runs the caller's task under a fixed
 * cache key; filesListener requests one empty Drive contents per file and runs DriveUploadTask;
 * onRequestSuccess then creates each file in the Drive root, and DriveUploadCallback counts the
 * results until the last one reports success or an error to the host. authPending marks a
 * connection made to sign out, so onConnected clears the default account instead of uploading.
 * Authorization is a "driveAuthorized" flag in default shared preferences.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.File;
import java.net.URLConnection;

public class GoogleDriveStorage implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        RequestListener<DriveUploadTask.UploadResult>, CloudStorage {

    private final StorageHost host;

    /**
     * Created in start; authorize, logout and the result listeners use it directly, so start must
     * run before them.
     */
    private GoogleApiClient driveClient;
    /**
     * Task from load; while it is null, upload does nothing, so a plain sign-in only stores the
     * flag.
     */
    private DataTask<TrackingStringMap> callback;
    /**
     * Set by logout so that the next onConnected signs out instead of uploading; each connect made
     * for sign-in or upload clears it first.
     */
    private boolean authPending;

    /**
     * Receives the file map from the caller's task. start can reattach it to a task still running,
     * so the client may have disconnected meanwhile; then it reconnects, and upload runs again
     * from onConnected if a task is held.
     */
    private final PendingRequestListener<TrackingStringMap> filesListener = new PendingRequestListener<TrackingStringMap>() {
        @Override
        public void onRequestSuccess(TrackingStringMap data) {
            if (driveClient.isConnected()) {
                // One pending newDriveContents per map entry, which DriveUploadTask awaits in the
                // order of the map's keys.
                PendingResult<DriveApi.DriveContentsResult>[] uploads = new PendingResult[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    uploads[i] = Drive.DriveApi.newDriveContents(driveClient);
                }
                host.getServiceHelper().execute(new DriveUploadTask(data, uploads), GoogleDriveStorage.this);
            } else {
                authPending = false;
                driveClient.connect();
            }
        }

        @Override
        public void onRequestFailure(SpiceException errorInfo) {
            host.showError(null);
        }

        @Override
        public void onRequestNotFound() {
            // ignore
        }
    };

    public GoogleDriveStorage(StorageHost host) {
        this.host = host;
    }

    @Override
    public void start() {
        // The client is built once per instance, so repeated start calls reuse it.
        if (driveClient == null) {
            driveClient = new GoogleApiClient.Builder(host.getActivity())
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .build();
        }
        // Reattaches filesListener to a file task still running under the same cache key that
        // upload uses.
        host.getServiceHelper().addListenerIfPending(TrackingStringMap.class, "getFilesRequestCacheKey", filesListener);
    }

    @Override
    public void stop() {
        if (driveClient != null && driveClient.isConnected()) {
            driveClient.disconnect();
        }
    }

    @Override
    public void load(DataTask<TrackingStringMap> callback) {
        this.callback = callback;
        // Before start the client is null, so the call only stores the task.
        if (driveClient != null) {
            if (!driveClient.isConnected()) {
                authPending = false;
                driveClient.connect();
            } else {
                upload();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    host.onAuthorized();
                } else {
                    host.showError(null);
                }
                break;
            // resolution of a failed Google API client connection
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    // The user resolved the connection failure; once reconnected, onConnected
                    // stores the flag and continues any held upload.
                    if (driveClient != null && !driveClient.isConnected()) {
                        authPending = false;
                        driveClient.connect();
                    }
                }
                break;
        }
    }

    @Override
    public void authorize() {
        authPending = false;
        driveClient.connect();
    }

    @Override
    public boolean isAuthorized() {
        // Reads only the local flag written in onConnected; the client is not queried.
        return PreferenceManager.getDefaultSharedPreferences(host.getActivity()).getBoolean("driveAuthorized", false);
    }

    @Override
    public void logout() {
        // With the flag set, the connection below or the check leads to the account being cleared
        // rather than an upload.
        authPending = true;
        if (driveClient.isConnected()) {
            checkAuthorization();
        } else {
            driveClient.connect();
        }
    }

    private void checkAuthorization() {
        // Drops the chosen Google account and reconnects; the Status arrives in onSignedOut
        // through DriveStatusCallback.
        driveClient.clearDefaultAccountAndReconnect().setResultCallback(DriveStatusCallback.create(this));
    }

    void onSignedOut(Status status) {
        // The status is not inspected: the flag is removed and the host is told in every case.
        PreferenceManager.getDefaultSharedPreferences(host.getActivity()).edit()
                .remove("driveAuthorized").apply();
        host.onUnauthorized();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i("GoogleDriveCloudStorage", "API client connected.");
        // A normal connection marks Drive authorized and continues any held upload; a connection
        // made for logout goes on to clear the account.
        if (!authPending) {
            PreferenceManager.getDefaultSharedPreferences(host.getActivity()).edit()
                    .putBoolean("driveAuthorized", true).apply();
            // 0 is the Google Drive storage type
            host.setAuthState(0);
            upload();
        } else {
            checkAuthorization();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("GoogleDriveCloudStorage", "GoogleApiClient connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i("GoogleDriveCloudStorage", "GoogleApiClient connection failed: " + result.toString());
        // Without a resolution, the Play services error dialog is shown and nothing else changes,
        // so authPending keeps its value.
        if (!result.hasResolution()) {
            GoogleApiAvailability.getInstance().getErrorDialog(host.getActivity(), result.getErrorCode(), 0).show();
            return;
        }
        // A resolution starts only for sign-in or upload; when a logout connection fails,
        // authPending is cleared and the driveAuthorized flag stays.
        if (!authPending) {
            try {
                result.startResolutionForResult(host.getActivity(),
                        5);
            } catch (IntentSender.SendIntentException e) {
                Log.e("GoogleDriveCloudStorage", "Exception while starting resolution activity", e);
            }
        } else {
            authPending = false;
        }
    }

    private void upload() {
        // Running the task under the fixed key lets start find it again; its map arrives in
        // filesListener.
        if (callback != null) {
            host.showProgress();
            host.getServiceHelper().execute(callback, "getFilesRequestCacheKey", -1, filesListener);
        }
    }

    @Override
    public void onRequestSuccess(DriveUploadTask.UploadResult data) {
        // If the client dropped while the contents were being written, it reconnects and the
        // upload restarts from onConnected; the written contents are not used.
        if (driveClient.isConnected()) {
            // {total, remaining, succeeded}
            final int[] count = {data.files.size(), data.files.size(), 0};
            // i pairs each key with the buffer that DriveUploadTask filled for it, which assumes
            // keySet iterates in the same order as there.
            int i = 0;
            for (String key : data.files.keySet()) {
                File file = new File(key);
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setMimeType(URLConnection.guessContentTypeFromName(file.getName()))
                        .setTitle(data.files.get(key))
                        .build();
                Drive.DriveApi.getRootFolder(driveClient)
                        .createFile(driveClient, changeSet, data.resources[i++])
                        .setResultCallback(DriveUploadCallback.create(this, count));
            }
        } else {
            authPending = false;
            driveClient.connect();
        }
    }

    void onFileUploaded(int[] counts, DriveFolder.DriveFileResult result) {
        if(result.getStatus().isSuccess()) counts[2]++;
        counts[1]--;
        // Only the last result reports: with {3, 1, 2} and a failing result, the array becomes {3,
        // 0, 2}, and since 2 != 3 the host gets showError.
        if (counts[1] == 0) {
            if (counts[2] == counts[0]) {
                host.onAuthorized();
            } else {
                host.showError(null);
            }
        }
    }

    @Override
    public void onRequestFailure(SpiceException errorInfo) {
        // Any failure of DriveUploadTask reaches the host as an error without details.
        host.showError(null);
    }
}
