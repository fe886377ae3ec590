/*
 * Wraps one call to the fragment's showErrorMessage, with a fixed message id, as a Runnable, so
 * the call can be handed to code that runs it later.
 */
package unnamed;

import com.belrelix.common.impl.fragment.export.ExportFragment;

public final class ExportRunnable implements Runnable {
    private final ExportFragment fragment;
    private final int messageId;

    private ExportRunnable(ExportFragment fragment, int messageId) {
        this.fragment = fragment;
        this.messageId = messageId;
    }

    public static Runnable create(ExportFragment fragment, int messageId) {
        return new ExportRunnable(fragment, messageId);
    }

    @Override
    public void run() {
        fragment.showErrorMessage(messageId);
    }
}
