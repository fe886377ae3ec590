/*
 * Background request that uploads the files of a map to Dropbox. It reads the token that
 * DropboxStorage saved, runs the wrapped file task on the same thread to get local paths mapped to
 * remote names, and uploads each file to "/" plus its name, overwriting any existing file. It
 * returns true after the last upload; any exception fails the whole request.
 */
package unnamed;

import android.text.TextUtils;

import com.octo.android.robospice.request.SpiceRequest;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.LocalFolderRequestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;

import com.belrelix.common.impl.application.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class DropboxUploadTask extends SpiceRequest {

    public static final String TAG = DropboxUploadTask.class.getSimpleName();

    /**
     * Task yielding the map: each key is a local file path, each value the remote file name.
     */
    private final DataTask<TrackingStringMap> files;

    @Override
    public Object loadDataFromNetwork() throws Exception {
        return uploadToDropbox();
    }

    public DropboxUploadTask(DataTask<TrackingStringMap> files) {
        super(Boolean.class);
        this.files = files;
    }

    public Boolean uploadToDropbox() throws Exception {
        DbxRequestConfig config = DbxRequestConfig.newBuilder("com.example.uploader")
                .withHttpRequestor(new LocalFolderRequestor(new File(App.get().getFilesDir(), "dropbox")))
                .build();

        String access_token = DropboxStorage.getStoredToken(App.get());

        if (TextUtils.isEmpty(access_token)) {
            throw new IllegalArgumentException("Access token not found!");
        }

        // Called directly rather than through the SpiceManager, so it runs on this worker thread.
        TrackingStringMap files = this.files.loadDataFromNetwork();

        DbxClientV2 client = new DbxClientV2(config, access_token);
        for (String key : files.keySet()) {
            File local = new File(key);
            InputStream inputStream = new FileInputStream(local);
            try {
                client.files().uploadBuilder("/" + files.get(key))
                        .withMode(WriteMode.OVERWRITE)
                        .uploadAndFinish(inputStream);
            } finally {
                // The stream is closed even when an upload throws; the loop then stops, and files
                // after it are not sent.
                inputStream.close();
            }
        }
        return true;
    }

}
