/*
 * ItemTouchHelper callback for the page list: items move only by long-press drag, up or down, and
 * swiping is off. Each move is reported to the listener as the two holders' adapter positions and
 * accepted at once. The dragged holder is scaled up when picked and down when released, and
 * holders are cast to PageListAdapter.PageViewHolder, so it fits only that adapter.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.belrelix.common.impl.fragment.document.list.adapter.PageListAdapter;

public class PageDragCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener moveListener;

    public PageDragCallback(ItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.DOWN | ItemTouchHelper.UP);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        final int fromPos = viewHolder.getAdapterPosition();
        final int toPos = viewHolder1.getAdapterPosition();
        moveListener.onItemMoved(fromPos, toPos);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The holder is null when the state returns to idle, so scaling up is skipped then and
        // clearView does the scale-down.
        if (viewHolder != null && actionState!=ItemTouchHelper.ACTION_STATE_IDLE) {
            ((PageListAdapter.PageViewHolder)viewHolder).scaleUp();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        ((PageListAdapter.PageViewHolder)viewHolder).scaleDown();
    }
}
