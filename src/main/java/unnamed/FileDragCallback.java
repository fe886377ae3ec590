/*
 * Handles dragging items in the file grid or list. While an item is dragged, chooseDropTarget
 * either swaps it with a neighbour through the listener or, when the dragged item's centre sits
 * over an acceptable target, arms a drop on that target and highlights it after 500 ms. Releasing
 * the item reports an armed drop through onItemMoved and then ends the drag. The selection and
 * pending-drop fields are shared by chooseDropTarget, onSelectedChanged and the delayed
 * DragStartTask.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.belrelix.common.impl.fragment.fm.ScannerBaseFmAdapter;

import java.util.List;

class FileDragCallback extends BaseDragCallback {

    /**
     * Only DragStartTask is posted here, so removeCallbacksAndMessages(null) cancels just the
     * pending highlight.
     */
    private final Handler handler = new Handler();

    private final FmAdapterListener listener;
    private final boolean dragEnabled;

    private ScannerBaseFmAdapter.CommonFmViewHolder selectedHolder;
    private Rect dropBounds = new Rect();
    private ScannerBaseFmAdapter.FmViewHolder draggedItem;
    private int dragPosition = RecyclerView.NO_POSITION;
    /**
     * True from arming a drop until it is cancelled or the item is released; while true, a new
     * target found in chooseDropTarget is ignored, and dragPosition and draggedItem change with
     * it.
     */
    private boolean dragPending;

    public FileDragCallback(FmAdapterListener listener, boolean dragEnabled) {
        this.listener = listener;
        this.dragEnabled = dragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Without dragging enabled the item is limited to vertical moves; no swipe flags are set.
        int dragMode = dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END :
                ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragMode);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Every branch of chooseDropTarget returns null, so ItemTouchHelper does not move items
        // itself; reordering goes through listener.swapItems.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        final ScannerBaseFmAdapter.FmViewHolder dropTarget = (ScannerBaseFmAdapter.FmViewHolder) findDropTarget(selected, dropTargets, curX, curY);
        final ScannerBaseFmAdapter.CommonFmViewHolder holder = (ScannerBaseFmAdapter.CommonFmViewHolder) selected;
        // No acceptable target: cancel any armed drop, then swap with the base class's pick unless
        // that pick has type 2 or 3.
        if (dropTarget == null) {
            removePendingDrag(holder);
            final RecyclerView.ViewHolder candidate = super.chooseDropTarget(selected, dropTargets, curX, curY);
            if (candidate != null) {
                final ScannerBaseFmAdapter.FmViewHolder item = (ScannerBaseFmAdapter.FmViewHolder) candidate;
                if (item.getEntityType() != 2 && item.getEntityType() != 3) {
                    listener.swapItems(holder.getAdapterPosition(), candidate.getAdapterPosition());
                    return null;
                }
            }
        } else if (!dragPending) {
            dragPending = true;
            draggedItem = dropTarget;
            dragPosition = dropTarget.getAdapterPosition();
            handler.postDelayed(new DragStartTask(holder, dropTarget), 500);
        }
        return null;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // A null holder means release; an armed drop is reported even if its highlight has not
        // appeared yet, and selectedHolder comes from the earlier non-null call.
        if (viewHolder == null) {
            listener.onSelectionCleared();
            if (dragPosition != RecyclerView.NO_POSITION) {
                dragPending = false;
                handler.removeCallbacksAndMessages(null);
                listener.onItemMoved(selectedHolder, draggedItem);
                draggedItem = null;
                dragPosition = RecyclerView.NO_POSITION;
            }
            listener.onDragEnded();
            selectedHolder.showIdleState();
            selectedHolder = null;
        } else {
            listener.onSelectionStarted();
            selectedHolder = (ScannerBaseFmAdapter.CommonFmViewHolder) viewHolder;
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                listener.onDragStarted();
                selectedHolder.showDragState();
            }
        }
    }

    /**
     * Only items of type 1 can target others; other types, or no target fully containing the
     * centred box, yield null.
     */
    private RecyclerView.ViewHolder findDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        final int type = ((ScannerBaseFmAdapter.FmViewHolder) selected).getEntityType();
        if (type == 1) {
            // only the central part of the dragged item is tested against the targets
            int width = (int) (selected.itemView.getWidth() * 0.3f);
            int height = (int) (selected.itemView.getHeight() * 0.3f);
            // Example: a 200x100 item at (0,0) gives a 60x30 box from (70,35) to (130,65).
            curX += (selected.itemView.getWidth() - width) / 2;
            curY += (selected.itemView.getHeight() - height) / 2;
            int right = curX + width;
            int bottom = curY + height;
            for (RecyclerView.ViewHolder dropTarget : dropTargets) {
                dropBounds.set(dropTarget.itemView.getLeft(), dropTarget.itemView.getTop(),
                        dropTarget.itemView.getRight(), dropTarget.itemView.getBottom());
                // The first target whose bounds fully contain the box decides the result.
                if (dropBounds.contains(curX, curY, right, bottom)) {
                    final ScannerBaseFmAdapter.FmViewHolder targetItem = (ScannerBaseFmAdapter.FmViewHolder) dropTarget;
                    if (listener.isFolderDropEnabled()) {
                        return targetItem.getEntityType() == 2 ? null : dropTarget;
                    } else {
                        return targetItem.getEntityType() == 3 ? dropTarget : null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Cancels the pending highlight, restores the held item's drag look and tells the target it
     * was left; draggedItem is non-null whenever dragPending is true.
     */
    private void removePendingDrag(ScannerBaseFmAdapter.CommonFmViewHolder holder) {
        if (dragPending) {
            dragPending = false;
            handler.removeCallbacksAndMessages(null);
            holder.showDragState();
            draggedItem.onDropTargetLeft();
            draggedItem = null;
            dragPosition = RecyclerView.NO_POSITION;
        }
    }

    /**
     * Runs after the 500 ms delay to mark the target as entered and switch the held item to its
     * drop look.
     */
    class DragStartTask implements Runnable {

        private final ScannerBaseFmAdapter.CommonFmViewHolder holder;
        private final ScannerBaseFmAdapter.FmViewHolder item;

        public DragStartTask(ScannerBaseFmAdapter.CommonFmViewHolder holder, ScannerBaseFmAdapter.FmViewHolder item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void run() {
            item.onDropTargetEntered();
            holder.showDropState();
        }
    }
}
