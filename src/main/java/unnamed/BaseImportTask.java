/*
 * Turns a list of URIs into document creation data. loadDataFromNetwork delegates to the final
 * loadDocuments, which first reads a document count through the content resolver and then hands
 * off to the subclass's createDocuments. addPage is a shared helper that subclasses use to build
 * their page lists.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.request.document.BaseSaveDocumentRequest;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseImportTask extends DataTask<BaseSaveDocumentRequest.DocCreationData[]> {

    private final List<Uri> uris;

    public BaseImportTask(List<Uri> uris) {
        super(BaseSaveDocumentRequest.DocCreationData[].class);

        this.uris = uris;
    }

    public List<Uri> getUris() {
        return uris;
    }

    public abstract BaseSaveDocumentRequest.DocCreationData[] createDocuments() throws Exception;

    /**
     * Appends a page with color mode 0, the given position and size, and the same path as both
     * original and processed image; UriImportTask passes 1-based positions.
     */
    public static void addPage(int i, String path, long size, ArrayList<Page> pages) {
        Page page = new Page();
        page.imageParams.setColorMode(0);
        page.position = i;
        page.original = path;
        page.processed = path;
        page.size = size;

        pages.add(page);
    }

    @Override
    public BaseSaveDocumentRequest.DocCreationData[] loadDataFromNetwork() throws Exception {
        return loadDocuments();
    }

    /**
     * Final, so every subclass passes the count check: with ReviewController.isActive() false, a
     * count of 3 or more throws ReviewFailureException before createDocuments runs, while a count
     * of 2 goes on.
     */
    public final BaseSaveDocumentRequest.DocCreationData[] loadDocuments() throws Exception {
        Bundle bundle = App.get().getContentResolver().call(FileProjections.FILE_URI, "docCount", null, null);

        assert bundle != null;

        long count = bundle.getLong("docCount");
        if (!ReviewController.isActive() && count >= 3) {
            throw new ReviewFailureException();
        }
        return createDocuments();
    }
}
