/*
 * Dropbox upload target. Sign-in stores the OAuth2 token in default shared preferences under
 * "dropbox-token", and the token being present is what counts as authorized. load keeps the task,
 * then either starts sign-in or runs DropboxUploadTask through the host's SpiceManager; when
 * sign-in returns on request code 6, the upload starts from onActivityResult. The upload outcome
 * reaches the host through the listener methods, and start reattaches this listener to an upload
 * still running under the task's tag.
 */
package unnamed;

import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.android.Auth;

public class DropboxStorage implements PendingRequestListener<Boolean>, CloudStorage {

    private final StorageHost host;

    /**
     * Set by load and kept so that an upload can start once sign-in returns; while it is null,
     * upload does nothing.
     */
    private DataTask<TrackingStringMap> pendingCallback;

    public DropboxStorage(StorageHost host) {
        this.host = host;
    }

    @Override
    public void start() {
        host.getServiceHelper().addListenerIfPending(Boolean.class, DropboxUploadTask.TAG, this);
    }

    @Override
    public void stop() {
        // ignore
    }

    @Override
    public void load(DataTask<TrackingStringMap> callback) {
        pendingCallback = callback;
        if (!isAuthorized()) {
            authorize();
        } else {
            upload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Dropbox sign-in result
            case 6:
                // A null or empty token means sign-in did not finish, so nothing is stored and no
                // upload starts.
                String token = Auth.getOAuth2Token();
                if (!TextUtils.isEmpty(token)) {
                    PreferenceManager.getDefaultSharedPreferences(host.getActivity()).edit()
                            .putString("dropbox-token", token).apply();
                    // 2 is the Dropbox storage type
                    host.setAuthState(2);
                    upload();
                }
        }
    }

    @Override
    public void authorize() {
        Activity activity = host.getActivity();
        // Sign-in starts only when checkAppBeforeAuth passes; otherwise nothing happens and the
        // task from load waits unused.
        if (AuthActivity.checkAppBeforeAuth(activity, "YOUR_DROPBOX_APP_KEY", true)) {
            activity.startActivityForResult(AuthActivity.makeIntent(activity, "YOUR_DROPBOX_APP_KEY",
                            "www.dropbox.com", "2"),
                    6);
        }
    }

    @Override
    public boolean isAuthorized() {
        // Only the stored token is checked, not whether it is still accepted.
        return getStoredToken(host.getActivity()) != null;
    }

    @Override
    public void logout() {
        PreferenceManager.getDefaultSharedPreferences(host.getActivity()).edit()
                .remove("dropbox-token")
                .apply();
        host.onUnauthorized();
    }

    private void upload() {
        // Without a task, for example after a direct authorize call, a finished sign-in stores the
        // token and stops there.
        if (pendingCallback != null) {
            host.showProgress();
            host.getServiceHelper().execute(new DropboxUploadTask(pendingCallback), DropboxUploadTask.TAG, -1, this);
        }
    }

    public static String getStoredToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("dropbox-token", null);
    }

    @Override
    public void onRequestSuccess(Boolean data) {
        // A finished upload is reported to the host as onAuthorized.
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
}
