package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for Google Drive's DriveApi (not served): new contents are temporary files in the
 * client's local folder, and its root folder is that folder.
 */
public class DriveApi {

    public interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }

    DriveApi() {
    }

    public PendingResult<DriveContentsResult> newDriveContents(final GoogleApiClient client) {
        return new PendingResult<DriveContentsResult>() {
            @Override
            protected DriveContentsResult compute() {
                DriveContents contents = null;
                Status status;
                try {
                    // New contents are an empty temporary file in the client's local folder, not
                    // contents opened through Google Drive.
                    contents = new DriveContents(File.createTempFile(".contents", null, client.getLocalFolder()));
                    status = Status.RESULT_SUCCESS;
                } catch (IOException e) {
                    status = new Status(8);
                }
                final DriveContents result = contents;
                final Status resultStatus = status;
                return new DriveContentsResult() {
                    @Override
                    public DriveContents getDriveContents() {
                        return result;
                    }

                    @Override
                    public Status getStatus() {
                        return resultStatus;
                    }
                };
            }
        };
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        // The root is the local folder, not the account's Drive root.
        return new DriveFolder(client.getLocalFolder());
    }
}
