/*
 * Calls markTipSeen on the presenter when run; BaseDocumentPresenter posts it one second after
 * resume.
 */
package unnamed;

final class TipSeenRunnable implements Runnable {
    private final BaseDocumentPresenter presenter;

    private TipSeenRunnable(BaseDocumentPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(BaseDocumentPresenter presenter) {
        return new TipSeenRunnable(presenter);
    }

    @Override
    public void run() {
        presenter.markTipSeen();
    }
}
