/*
 * Click callback that receives the clicked holder as its own VH type.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderBinder<VH extends RecyclerView.ViewHolder> {

    void onItemClick(VH holder);
}
