package unnamed;

/**
 * View of a document screen that can open the export of its pages (ExportDocumentPresenter).
 */
public interface ExportDocumentView extends DocumentView {
}
