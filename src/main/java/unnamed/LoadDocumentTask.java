package unnamed;

/**
 * Loads one document for the document screens: its file row as a Folder, with the pages that have
 * a processed image (and that image's size) as the Folder's cursor, in page order.
 */
public class LoadDocumentTask extends ProcessedDocumentLoader {

    public LoadDocumentTask(long documentId) {
        super(documentId);
    }
}
