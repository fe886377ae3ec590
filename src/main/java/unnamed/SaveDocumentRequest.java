package unnamed;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.request.document.BaseSaveDocumentRequest;

import java.util.ArrayList;

/**
 * Saves pages as a new document under parentId (documentId -1) or adds them to the document
 * documentId, with the base request's rules and no extra values.
 */
public class SaveDocumentRequest extends BaseSaveDocumentRequest {

    public SaveDocumentRequest(long parentId, long documentId, ArrayList<Page> pages) {
        super(parentId, documentId, pages);
    }

    public SaveDocumentRequest(long parentId, long documentId, ArrayList<Page> pages, String title) {
        super(parentId, documentId, pages, title);
    }
}
