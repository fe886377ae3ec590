/*
 * Adapts ImportActivity to the stream library's Consumer. create wraps the activity, and accept
 * forwards each DocCreationData to addDocument. The data may be a subclass such as
 * DocCreationDataWithPassword.
 */
package unnamed;

import com.annimon.stream.function.Consumer;
import com.belrelix.common.impl.activity.importpdf.ImportActivity;
import com.belrelix.common.impl.request.document.BaseSaveDocumentRequest;

/**
 * Hands each result of an import to ImportActivity.addDocument.
 */
public final class DocumentCreationConsumer implements Consumer<BaseSaveDocumentRequest.DocCreationData> {
    /**
     * Held strongly for as long as this consumer is referenced.
     */
    private final ImportActivity activity;

    private DocumentCreationConsumer(ImportActivity activity) {
        this.activity = activity;
    }

    public static Consumer<BaseSaveDocumentRequest.DocCreationData> create(ImportActivity activity) {
        return new DocumentCreationConsumer(activity);
    }

    @Override
    public void accept(BaseSaveDocumentRequest.DocCreationData data) {
        activity.addDocument(data);
    }
}
