/*
 * Imports the given URIs as pages of one new document. Content URIs are first copied into indexed
 * temp_attachment files in the external cache so they can be resolved to a file path; each
 * resolved file is then copied into the temp directory under a time-stamped page name and added as
 * a page. After the loop all pages go to a single SaveDocumentRequest, whose result is the only
 * element of the returned array.
 */
package unnamed;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.request.document.BaseSaveDocumentRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UriImportTask extends BaseImportTask {

    public UriImportTask(List<Uri> uris) {
        super(uris);
    }

    @Override
    public BaseSaveDocumentRequest.DocCreationData[] createDocuments() throws Exception {
        // One element: all URIs become pages of a single document.
        BaseSaveDocumentRequest.DocCreationData[] data = new BaseSaveDocumentRequest.DocCreationData[1];
        List<Uri> uris = getUris();
        ArrayList<Page> pages = new ArrayList<>();

        File pagesDir = new File(FileUtils.getTempDirectory(App.get()));

        File attachment;
        InputStream is;
        FileOutputStream fos;

        for (int i = 0; i < uris.size(); i++) {
            boolean needRemove = false;
            String extension = null;

            Uri uri = uris.get(i);
            if (uri.toString().startsWith("content://")) {
                needRemove = true;
                // A content URI names no file, so its extension comes from its MIME type.
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(App.get().getContentResolver().getType(uri));

                attachment = new File(FileUtils.getExternalCacheDirectory(App.get()) + File.separator +
                        "temp_attachment_" + i);
                fos = new FileOutputStream(attachment);
                try {
                    is = App.get().getContentResolver().openInputStream(uri);
                    try {
                        FileUtils.copyStream(is, fos);
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                } finally {
                    fos.close();
                }
                uri = Uri.fromFile(attachment);
            }
            // A URI whose path can't be resolved, or whose file is missing, is skipped without
            // error, leaving a gap in positions: if the second of three fails, the pages get
            // positions 1 and 3.
            String path = UriPathResolver.getRealPathFromUri(App.get(), uri);
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    if (extension == null) {
                        extension = FileUtils.getFileExtension(file.getName());
                    }
                    // For the third URI with extension jpg the name is the current millis followed
                    // by -page-3.jpg; without an extension no dot is added.
                    String copyPath = pagesDir.getPath() + File.separator + System.currentTimeMillis() +
                            "-page-" + (i + 1) + (extension != null ? "." + extension : "");

                    FileUtils.copyFile(file, new File(copyPath));
                    addPage(i + 1, copyPath, file.length(), pages);
                    // Only the cache copy made for a content URI is deleted; files named by other
                    // URIs are kept.
                    if (needRemove) {
                        file.delete();
                    }
                }
            }

        }
        SaveDocumentRequest request = new SaveDocumentRequest(0L, -1L, pages);
        data[0] = request.saveDocument();
        return data;
    }
}
