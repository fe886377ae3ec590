/*
 * Forwards each Drive file-creation result to GoogleDriveStorage.onFileUploaded, together with the
 * counter array of its batch.
 */
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveFolder;
final class DriveUploadCallback implements ResultCallback {

    private final GoogleDriveStorage storage;
    /**
     * One array is shared by every callback of a batch, laid out as {total, remaining, succeeded},
     * so the last result can decide the outcome.
     */
    private final int[] counts;

    private DriveUploadCallback(GoogleDriveStorage storage, int[] counts) {
        this.storage = storage;
        this.counts = counts;
    }

    public static ResultCallback create(GoogleDriveStorage storage, int[] counts) {
        return new DriveUploadCallback(storage, counts);
    }

    @Override
    public void onResult(Result result) {
        storage.onFileUploaded(counts, (DriveFolder.DriveFileResult) result);
    }
}
