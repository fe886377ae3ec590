/*
 * Forwards the result of clearing the Drive default account to GoogleDriveStorage.onSignedOut.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

final class DriveStatusCallback implements ResultCallback {

    private final GoogleDriveStorage storage;

    private DriveStatusCallback(GoogleDriveStorage storage) {
        this.storage = storage;
    }

    public static ResultCallback create(GoogleDriveStorage storage) {
        return new DriveStatusCallback(storage);
    }

    @Override
    public void onResult(Result status) {
        // The cast holds for the result of clearDefaultAccountAndReconnect, which is the call this
        // callback is registered on.
        storage.onSignedOut((Status) status);
    }
}
