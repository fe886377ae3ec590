/*
 * Exposes the view and presenter that one fragment's component pairs together.
 */
package unnamed;

public interface ViewComponent {

    BaseFmDetailView getView();
    BasePresenter<? extends BaseFmDetailView> getPresenter();

}
