/*
 * Background request that copies local files into Drive content buffers. For each file path key it
 * waits for the matching pending newDriveContents result and streams the file's bytes into that
 * buffer's output stream. The result pairs the file map with the filled buffers in the same order,
 * and GoogleDriveStorage then turns each buffer into a Drive file.
 */
package unnamed;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public class DriveUploadTask extends DataTask {

    private final TrackingStringMap files;
    /**
     * Indexed in the order of files.keySet(), so it must hold at least files.size() entries.
     */
    private final PendingResult<DriveApi.DriveContentsResult>[] uploads;

    @Override
    public Object loadDataFromNetwork() throws Exception {
        return writeFiles();
    }

    public static class UploadResult{

        public final TrackingStringMap files;
        public final DriveContents[] resources;

        public UploadResult(TrackingStringMap files, DriveContents[] resources){
            this.files = files;
            this.resources = resources;
        }

    }

    public DriveUploadTask(TrackingStringMap files, PendingResult<DriveApi.DriveContentsResult>[] uploads) {
        super(UploadResult.class);
        this.files = files;
        this.uploads = uploads;
    }

    public UploadResult writeFiles() throws Exception {
        int index = 0;
        OutputStream outputStream;
        DriveContents[] resources = new DriveContents[files.size()];
        for (String key : files.keySet()) {
            File file = new File(key);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int bytesRead;
                // await blocks this worker thread until Drive returns the contents; the i-th key
                // is paired with uploads[i] and resources[i].
                resources[index] = uploads[index].await().getDriveContents();
                outputStream = resources[index++].getOutputStream();
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                // The input stream is closed even when awaiting or writing throws; the Drive
                // output stream is not closed here, and its contents are handed on to createFile.
                inputStream.close();
            }
        }
        return new UploadResult(files, resources);
    }

}
