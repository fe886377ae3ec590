/*
 * Holds a view and its presenter. The generic constructor requires the presenter's view type to
 * match the view, and the provide methods return these same references.
 */
package unnamed;

public class ViewModule {

    private final BaseFmDetailView view;
    private final BasePresenter<? extends BaseFmDetailView> presenter;

    public <V extends BaseFmDetailView> ViewModule(V view, BasePresenter<V> presenter) {
        this.view = view;
        this.presenter = presenter;
    }

    protected BaseFmDetailView provideView() {
        return view;
    }

    protected BasePresenter<? extends BaseFmDetailView> providePresenter() {
        return presenter;
    }

}
