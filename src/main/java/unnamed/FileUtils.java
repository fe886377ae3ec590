/*
 * Builds storage paths for the app and copies data between files, streams and strings. The named
 * subdirectories sit under the first entry of ContextCompat.getExternalFilesDirs and are created
 * on demand. getScanDirectory uses the shared external storage root instead, and
 * getExportCacheDirectory uses the first external cache directory. copyStream and
 * readStreamToString close the streams they receive, and writeStringToStream does so when it has
 * text to write, so callers cannot reuse those streams afterwards.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belrelix.common.impl.application.App;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils extends BaseFileUtils {

    public static String getExportDirectory(Context context) {
        return getAppSubdirectory(context, "exported");
    }

    public static String getScanDirectory() {
        // This directory sits under the shared external storage root, not under the app-specific
        // directory that the other helpers use.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "iScanner");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static String newImagePath(Context context) {
        // The file is named by the current time in milliseconds, so two calls in the same
        // millisecond return the same path.
        return getTempDirectory(context) + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static String getTempDirectory(Context context) {
        return getAppSubdirectory(context, "temp");
    }

    public static String getProcessedDirectory(Context context) {
        return getAppSubdirectory(context, "processed");
    }

    public static String getSignaturesDirectory(Context context) {
        return getAppSubdirectory(context, "signatures");
    }

    public static String getFileExtension(String filePath) {
        String extension = null;
        // Returns the text after the last dot, or null for a null or empty path or one with no
        // dot. "a/b.tar.gz" gives "gz" and "photo." gives "". A dot in a directory name counts
        // too: "dir.v2/file" gives "v2/file".
        if(filePath != null && filePath.length() > 0 && filePath.contains(".")) {
            extension = filePath.substring(filePath.lastIndexOf(".") + 1);
        }
        return extension;
    }

    public static String getExternalFilesDirectory(Context context) {
        // Index 0 is the primary external storage volume, which is the same directory that
        // getAppSubdirectory builds on.
        File dir = ContextCompat.getExternalFilesDirs(context, null)[0];
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static String getExternalCacheDirectory(Context context) {
        File dir = ContextCompat.getExternalCacheDirs(context)[0];
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static String getExportCacheDirectory(Context context) {
        // The base directory comes from App.get(), not from the context argument.
        File dir = new File(getExternalCacheDirectory(App.get()) + File.separator + "export");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static void copyFile(File src, File dst) throws IOException {
        // The nested try/finally blocks close the output before the input, and still close the
        // input if opening dst throws.
        InputStream is = new FileInputStream(src);
        try {
            OutputStream os = new FileOutputStream(dst);
            try {
                copyStream(is, os);
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int read;

        // Copies in 1 KB chunks until read returns -1 at the end of the stream, then closes both
        // streams itself, so copyFile closes them a second time.
        while((read = is.read(buffer)) > 0) {
            os.write(buffer, 0, read);
        }
        is.close();
        os.close();
    }

    public static String readStreamToString(InputStream is) throws Exception {
        StringBuilder sb = new StringBuilder();
        try {
            int symbolCode;
            // Each byte becomes one char, so only single-byte text such as ASCII reads back
            // intact; a multi-byte UTF-8 character turns into several chars.
            while((symbolCode = is.read()) != -1) {
                sb.append((char)symbolCode);
            }
        } finally {
            is.close();
        }
        return sb.toString();
    }

    public static void writeStringToStream(String from, OutputStream to) throws Exception {
        // With null or empty text nothing is written and the stream is not closed. Otherwise the
        // text is encoded with the platform default charset, written in 2 KB chunks, and both
        // streams are closed.
        if(!TextUtils.isEmpty(from)) {
            InputStream is = new ByteArrayInputStream(from.getBytes());
            byte[] buffer = new byte[2048];
            int read;
            try {
                while((read = is.read(buffer)) > 0) {
                    to.write(buffer, 0, read);
                }
            } finally {
                is.close();
                to.close();
            }
        }
    }

    public static boolean deleteFile(String filePath) {
        boolean deleted = false;
        // Returns false for a null or empty path and also whenever File.delete fails, for example
        // on a missing file or a non-empty directory.
        if(!TextUtils.isEmpty(filePath)) {
            deleted = new File(filePath).delete();
        }
        return deleted;
    }

    private static String getAppSubdirectory(Context context, String subdir) {
        final File dirs = ContextCompat.getExternalFilesDirs(context, null)[0];
        // Joining a File with a string uses its path. The result of mkdirs is not checked, so the
        // path is returned even if the directory could not be created.
        final String path = dirs + File.separator + subdir;
        final File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return path;
    }

}
