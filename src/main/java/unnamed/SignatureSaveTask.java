/*
 * Writes a bitmap to a file as PNG while holding the lock on SignatureStorage.class, the same lock
 * that loading and deleting take, so none of them overlaps a write in this process. The bitmap is
 * recycled after compressing and must not be used afterwards; if the file cannot be opened, it is
 * left unrecycled.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class SignatureSaveTask implements Runnable {
    private final File file;
    private final Bitmap bitmap;

    private SignatureSaveTask(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }

    public static Runnable create(File file, Bitmap bitmap) {
        return new SignatureSaveTask(file, bitmap);
    }

    @Override
    public void run() {
        synchronized (SignatureStorage.class) {
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                bitmap.recycle();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
