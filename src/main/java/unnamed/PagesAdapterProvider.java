/*
 * Supplies a RecyclerView adapter together with the selected item ids and an item count.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public interface PagesAdapterProvider {

    /**
     * Get RecyclerView adapter
     */
    RecyclerView.Adapter getAdapter();

    ArrayList<Long> getSelectedIds();

    int getItemCount();
}
