/*
 * Runnable that BasePresenter.start posts to the main looper; when it runs, it calls bindService
 * on that presenter.
 */
package unnamed;

final class PresenterStartTask implements Runnable {

    private final BasePresenter presenter;

    private PresenterStartTask(BasePresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(BasePresenter presenter) {
        return new PresenterStartTask(presenter);
    }

    @Override
    public void run() {
        presenter.bindService();
    }
}
