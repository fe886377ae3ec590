package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for Google Drive's DriveFolder (not served): a local folder. A created file takes its
 * title as name; a title already there gets a number, as Drive keeps both files.
 */
public class DriveFolder {

    public interface DriveFileResult extends Result {
    }

    private final File folder;

    DriveFolder(File folder) {
        this.folder = folder;
    }

    /**
     * Unlike Drive, which uploads the contents and stores the MIME type, this ignores client and
     * the MIME type and moves the committed bytes into a local file; its DriveFileResult lacks
     * getDriveFile.
     */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, final MetadataChangeSet changeSet,
                                                     final DriveContents contents) {
        return new PendingResult<DriveFileResult>() {
            @Override
            protected DriveFileResult compute() {
                Status status;
                try {
                    File source = contents.commit();
                    File target = freeFile(changeSet.getTitle());
                    status = source.renameTo(target) ? Status.RESULT_SUCCESS : new Status(8);
                } catch (IOException | RuntimeException e) {
                    status = new Status(8);
                }
                final Status resultStatus = status;
                return new DriveFileResult() {
                    @Override
                    public Status getStatus() {
                        return resultStatus;
                    }
                };
            }
        };
    }

    private File freeFile(String title) {
        File file = new File(folder, title);
        int dot = title.lastIndexOf('.');
        String base = dot > 0 ? title.substring(0, dot) : title;
        String extension = dot > 0 ? title.substring(dot) : "";
        for (int n = 2; file.exists(); n++) {
            file = new File(folder, base + " (" + n + ")" + extension);
        }
        return file;
    }
}
