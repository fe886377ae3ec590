package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrelix.common.core.pojo.FmFile;
import com.belrelix.common.impl.application.App;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Writes every exported page as a JPEG file at the image quality setting and returns the paths of
 * the new files, each mapped to its file name.
 */
public class ImageExportTask extends DataTask<TrackingStringMap> {

    private final boolean isFileIds;
    private final ArrayList<Long> ids;

    /**
     * @param isFileIds true when ids are file manager items, false when they are pages of one
     *                  document
     */
    public ImageExportTask(boolean isFileIds, ArrayList<Long> ids) {
        super(TrackingStringMap.class);
        this.isFileIds = isFileIds;
        this.ids = ids;
    }

    /**
     * A one-page document gives "title.jpg", a longer one "title_1.jpg", "title_2.jpg"... in page
     * order; clashing names are numbered by the map. Files of the same name from an earlier export
     * are replaced.
     */
    @Override
    public TrackingStringMap loadDataFromNetwork() throws Exception {
        final TrackingStringMap files = new TrackingStringMap();
        final String directory = FileUtils.getExportDirectory(App.get());
        final int quality = ImageQualitySettings.getJpegQuality();
        for (FmFile document : ExportFileLoader.loadDocuments(isFileIds, ids)) {
            final int count = document.pages.size();
            for (int i = 0; i < count; i++) {
                final String title = count == 1 ? document.title : document.title + "_" + (i + 1);
                final String name = files.uniqueName(title, "jpg");
                final String path = directory + File.separator + name;
                writeJpeg(document.pages.get(i).processed, path, quality);
                files.put(path, name);
            }
        }
        return files;
    }

    private static void writeJpeg(String source, String path, int quality) throws Exception {
        final Bitmap bitmap = BitmapFactory.decodeFile(source);
        if (bitmap == null) {
            throw new IllegalStateException("Can't read page image " + source);
        }
        final FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }
}
