/*
 * Lifecycle shared by the cloud upload targets: start and stop bracket a screen, load hands over a
 * task that yields the files to send, and sign-in screens report back through onActivityResult.
 */
package unnamed;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.SpiceManager;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public interface CloudStorage {

    void start();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void load(DataTask<TrackingStringMap> callback);

    void stop();

    void authorize();

    boolean isAuthorized();

    void logout();

    /**
     * Screen side that each storage reports auth state, progress and errors to.
     */
    interface StorageHost {
        void setAuthState(int state);

        void onUnauthorized();

        void onAuthorized();

        void showProgress();

        FragmentActivity getActivity();

        SpiceManager getServiceHelper();

        void showError(SpiceException errorInfo);
    }

}
