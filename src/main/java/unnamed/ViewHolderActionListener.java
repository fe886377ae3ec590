/*
 * Callback taking a single RecyclerView view holder on which an action happened.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderActionListener {
    void onViewHolderAction(RecyclerView.ViewHolder viewHolder);
}
