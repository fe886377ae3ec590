/*
 * View contract that FmBasePresenter drives: loading indicator, selection state, list access and
 * refresh.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface FmView extends BaseFmDetailView {

    void showLoading(boolean show);

    boolean isSelectionMode();

    RecyclerView getRecyclerView();

    void refreshList();

    void onViewReady();

    boolean canAddDocument();
}
