/*
 * Adapts CleanUpService.addSignatureFile to a stream Consumer: each accepted element is cast to
 * Page.Signature and passed with the list captured by create, so every element of a stream goes to
 * that one list.
 */
package unnamed;

import com.annimon.stream.function.Consumer;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.service.CleanUpService;

import java.util.ArrayList;

public final class CleanUpSignaturesConsumer implements Consumer {
    private final ArrayList signatures;

    private CleanUpSignaturesConsumer(ArrayList signatures) {
        this.signatures = signatures;
    }

    public static Consumer create(ArrayList signatures) {
        return new CleanUpSignaturesConsumer(signatures);
    }

    @Override
    public void accept(Object o) {
        CleanUpService.addSignatureFile(signatures, (Page.Signature) o);
    }
}
