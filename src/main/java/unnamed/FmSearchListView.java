/*
 * Search list view that the presenter asks to set up its RecyclerView.
 */
package unnamed;

import android.support.v7.widget.helper.ItemTouchHelper;

interface FmSearchListView extends FmLoadingView {

    void setupRecycler(ItemTouchHelper callback);
}
