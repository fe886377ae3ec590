/*
 * View contract for the create-folder screen: summary display, title readback and loading state.
 */
package unnamed;

public interface CreateFolderView2 extends BaseFmDetailView {

    void showFolderSummary(String title, String imagePath, int pageCount);

    String getFolderTitle();

    void showLoading();

    void hideLoading();

}
