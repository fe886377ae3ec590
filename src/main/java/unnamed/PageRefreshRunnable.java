/*
 * Calls reloadPages on the presenter when run; PageListDocumentPresenter posts it to the UI thread
 * after a page update.
 */
package unnamed;

final class PageRefreshRunnable implements Runnable {
    private final PageListDocumentPresenter presenter;

    private PageRefreshRunnable(PageListDocumentPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(PageListDocumentPresenter presenter) {
        return new PageRefreshRunnable(presenter);
    }

    @Override
    public void run() {
        presenter.reloadPages();
    }
}
