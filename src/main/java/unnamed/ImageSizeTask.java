/*
 * Reads an image file's width and height without decoding its pixels and returns them as the
 * two-element array {width, height}.
 */
package unnamed;

import android.graphics.BitmapFactory;

public class ImageSizeTask extends DataTask<int[]> {

    public ImageSizeTask(final String path) {
        super(int[].class);
        this.path = path;
    }

    @Override
    public int[] loadDataFromNetwork() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating a bitmap. If the
        // file cannot be decoded, both fields stay at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    private final String path;
}
