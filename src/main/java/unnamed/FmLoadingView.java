/*
 * File-manager view that can be told to show or hide a loading state.
 */
package unnamed;

public interface FmLoadingView extends BaseFmDetailView {

    void showLoading(boolean value);

}
