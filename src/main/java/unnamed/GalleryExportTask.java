package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.belrelix.common.impl.application.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Saves every exported page as a JPEG in the public pictures folder, under the app's name, and
 * has the media scanner add them to the gallery. Returns the paths of the saved images.
 */
public class GalleryExportTask extends DataTask<String[]> {

    public static final String KEY = GalleryExportTask.class.getSimpleName();

    private final boolean isFileIds;
    private final ArrayList<Long> ids;

    public GalleryExportTask(boolean isFileIds, ArrayList<Long> ids) {
        super(String[].class);
        this.isFileIds = isFileIds;
        this.ids = ids;
    }

    /**
     * Images already in the folder are kept: a clashing name gets a number, as in "Scan (2).jpg".
     */
    @Override
    public String[] loadDataFromNetwork() throws Exception {
        final TrackingStringMap images = new ImageExportTask(isFileIds, ids).loadDataFromNetwork();
        if (images.isEmpty()) {
            throw new IllegalStateException("Nothing to save");
        }
        final File folder = getGalleryFolder();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IllegalStateException("Can't create " + folder);
        }
        final String[] paths = new String[images.size()];
        int i = 0;
        for (Map.Entry<String, String> image : images.entrySet()) {
            final File target = freeFile(folder, image.getValue());
            FileUtils.copyFile(new File(image.getKey()), target);
            paths[i++] = target.getPath();
        }
        MediaScannerConnection.scanFile(App.get(), paths, null, null);
        return paths;
    }

    static File getGalleryFolder() {
        final Context app = App.get();
        final String appName = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
    }

    private static File freeFile(File folder, String name) {
        final int dot = name.lastIndexOf('.');
        final String title = name.substring(0, dot);
        final String extension = name.substring(dot);
        File file = new File(folder, name);
        for (int n = 2; file.exists(); n++) {
            file = new File(folder, title + " (" + n + ")" + extension);
        }
        return file;
    }
}
