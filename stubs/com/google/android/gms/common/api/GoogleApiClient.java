package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient (not served; Google Drive can't be reached
 * here). Signing in is a plain stand-in: connect() always connects a local account, reporting
 * onConnected on the main thread as the real client does. Drive files are kept in the folder
 * "drive" of the app's files directory (see getLocalFolder).
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
    }

    public void connect() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    connected = true;
                    for (ConnectionCallbacks callbacks : connectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Forgets the signed-in account and disconnects; the next connect() signs in again.
     */
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        return new PendingResult<Status>() {
            @Override
            protected Status compute() {
                connected = false;
                return Status.RESULT_SUCCESS;
            }
        };
    }

    /** The folder that stands for the account's Drive. */
    public File getLocalFolder() {
        File folder = new File(context.getFilesDir(), "drive");
        folder.mkdirs();
        return folder;
    }
}
