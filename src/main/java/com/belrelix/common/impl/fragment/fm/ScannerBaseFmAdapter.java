package com.belrelix.common.impl.fragment.fm;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.belrelix.common.core.pojo.FmFile;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionPair;
import unnamed.AdapterFileRunnable;
import unnamed.AdapterRefreshRunnable;
import unnamed.CursorRecyclerAdapter;
import unnamed.FmAdapterListener;
import unnamed.FmItemCallback;
import unnamed.FmOperationListener;
import unnamed.PagesAdapterProvider;
import unnamed.SelectableCursorWrapper;

/**
 * Shared adapter of the file list and grid. The rows come from a SelectableCursorWrapper over the
 * folder's file rows; while a drag runs in a subfolder the wrapper shows a header row at position
 * 0 (the move-up target). A tap opens the item, or in selection mode toggles it.
 * View types: 1 folder, 2 document, 3 create-folder tile, 4 header.
 */
public abstract class ScannerBaseFmAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder>
        implements PagesAdapterProvider, FmItemCallback, FmAdapterListener {

    protected final LayoutInflater inflater;
    /**
     * The same inflater under the name the grid uses.
     */
    protected final LayoutInflater layoutInflater;
    protected final long parentId;
    /**
     * The same folder id under the name the grid uses.
     */
    protected final long directoryId;
    protected final FmOperationListener operationListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean selectionModeEnabled;
    private boolean dragging;

    public ScannerBaseFmAdapter(Context context, long parentId, Cursor cursor, FmOperationListener operationListener) {
        super(context, wrap(cursor));
        this.inflater = LayoutInflater.from(context);
        this.layoutInflater = inflater;
        this.parentId = parentId;
        this.directoryId = parentId;
        this.operationListener = operationListener;
        this.selectionModeEnabled = getCursorWrapper() != null && getCursorWrapper().isSelectionMode();
    }

    /**
     * A wrapper handed over from the adapter of the other layout is kept as it is, with its
     * selection and its moved rows.
     */
    private static SelectableCursorWrapper wrap(Cursor cursor) {
        if (cursor == null || cursor instanceof SelectableCursorWrapper) {
            return (SelectableCursorWrapper) cursor;
        }
        return new SelectableCursorWrapper(cursor, false);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return this;
    }

    public SelectableCursorWrapper getCursorWrapper() {
        return (SelectableCursorWrapper) getCursor();
    }

    public SelectableCursorWrapper getSelectableCursor() {
        return getCursorWrapper();
    }

    /**
     * Wraps the new rows. With keepSelection the selection mode and the selected ids that are still
     * present carry over; without it (after a delete or a merge) selection mode ends. With closeOld
     * the cursor that was shown before is closed.
     */
    public void changeCursor(Cursor cursor, boolean closeOld, boolean keepSelection) {
        SelectableCursorWrapper old = getCursorWrapper();
        SelectableCursorWrapper wrapper = cursor == null ? null : new SelectableCursorWrapper(cursor, false);
        if (!keepSelection) {
            selectionModeEnabled = false;
        }
        if (wrapper != null) {
            wrapper.setSelectionMode(selectionModeEnabled);
            if (keepSelection && old != null) {
                for (int i = 0; i < wrapper.getCount(); i++) {
                    wrapper.moveToPosition(i);
                    long id = wrapper.getLong(wrapper.getColumnIndex("_id"));
                    if (old.isSelected(id)) {
                        wrapper.toggleSelection(id, wrapper.getInt(wrapper.getColumnIndex("is_folder")) == 1);
                    }
                }
            }
        }
        Cursor previous = swapCursorAndNotify(wrapper, true);
        if (closeOld && previous != null && !previous.isClosed()) {
            previous.close();
        }
    }

    /**
     * Shows new rows (search results); the selection starts empty.
     */
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        SelectableCursorWrapper wrapper = newCursor == null ? null : new SelectableCursorWrapper(newCursor, false);
        if (wrapper != null) {
            wrapper.setSelectionMode(selectionModeEnabled);
        }
        return swapCursorAndNotify(wrapper, true);
    }

    /**
     * Redraws every row.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows and reports the selected count.
     */
    public void refreshItems() {
        notifyDataSetChanged();
        operationListener.onActionSelected(getSelectedCount());
    }

    public void handleFileClick(FmFile file) {
        operationListener.openFile(file);
    }

    public boolean isSelectionModeEnabled() {
        return selectionModeEnabled;
    }

    /**
     * Entering or leaving selection mode clears the selection.
     */
    public void setSelectionModeEnabled(boolean enabled) {
        selectionModeEnabled = enabled;
        if (getCursorWrapper() != null) {
            getCursorWrapper().setSelectionMode(enabled);
        }
    }

    @Override
    public ArrayList<Long> getSelectedIds() {
        SelectableCursorWrapper wrapper = getCursorWrapper();
        return wrapper == null ? new ArrayList<Long>() : new ArrayList<>(wrapper.getSelectedIds().keySet());
    }

    private int getSelectedCount() {
        SelectableCursorWrapper wrapper = getCursorWrapper();
        return wrapper == null ? 0 : wrapper.getSelectedIds().size();
    }

    @Override
    public int getItemViewType(int position) {
        SelectableCursorWrapper wrapper = getCursorWrapper();
        if (wrapper.isHeaderShown() && position == 0) {
            return 4;
        }
        wrapper.moveToPosition(position);
        return wrapper.getInt(wrapper.getColumnIndex("is_folder")) == 1 ? 1 : 2;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindViewWithPayloads(holder, cursor, null);
    }

    @Override
    public void bindViewWithPayloads(RecyclerView.ViewHolder holder, Cursor cursor, List<Object> payloads) {
        ((FmViewHolder) holder).bind(getCursorWrapper(), payloads);
    }

    /**
     * A tap on a folder or document row: in selection mode it toggles the row, otherwise it opens
     * the item (after the tap's feedback has drawn). Taps during a drag and on the header do
     * nothing.
     */
    @Override
    public void onItemClick(FmViewHolder holder) {
        int position = holder.getAdapterPosition();
        SelectableCursorWrapper wrapper = getCursorWrapper();
        if (dragging || position == RecyclerView.NO_POSITION || wrapper == null
                || (wrapper.isHeaderShown() && position == 0) || !wrapper.moveToPosition(position)) {
            return;
        }
        FmFile file = FmFile.fromCursor(wrapper);
        if (selectionModeEnabled) {
            wrapper.toggleSelection(file.fileId, file.isFolder);
            handler.post(AdapterRefreshRunnable.create(this));
        } else {
            handler.post(AdapterFileRunnable.create(this, file));
        }
    }

    /**
     * The create-folder tile was tapped.
     */
    @Override
    public void onCreateFolderClick() {
        if (!selectionModeEnabled) {
            operationListener.onFinished();
        }
    }

    @Override
    public void onSelectionStarted() {
        dragging = true;
    }

    @Override
    public void onSelectionCleared() {
        dragging = false;
    }

    /**
     * Folders live in the root only, so only there can a document be dropped onto a folder or onto
     * another document; in a subfolder the move-up header is the one drop target.
     */
    @Override
    public boolean isFolderDropEnabled() {
        return parentId == 0;
    }

    /**
     * One row of the file list or grid.
     */
    public abstract static class FmViewHolder extends RecyclerView.ViewHolder {

        protected final FmItemCallback callback;

        public FmViewHolder(View itemView, FmItemCallback callback) {
            super(itemView);
            this.callback = callback;
        }

        /**
         * 0 folder, 1 document, 2 create-folder tile, 3 header (move up).
         */
        public abstract int getEntityType();

        /**
         * The wrapper stands on this holder's row.
         */
        void bind(SelectableCursorWrapper cursor, List<Object> payloads) {
        }

        /**
         * A dragged document hovers over this row long enough to drop onto it.
         */
        public void onDropTargetEntered() {
        }

        public void onDropTargetLeft() {
        }

        public void animateScale(View view, float scale) {
            view.animate().scaleX(scale).scaleY(scale).setDuration(250L).start();
        }

        /**
         * The pair's first action runs as the scaling starts and its second when it ends.
         */
        public void animateScaleWithActions(View view, float scale, final ActionPair actions) {
            ViewPropertyAnimator animator = view.animate().scaleX(scale).scaleY(scale).setDuration(250L);
            animator.withStartAction(new Runnable() {
                @Override
                public void run() {
                    actions.runFirst();
                }
            });
            animator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    actions.runSecond();
                }
            });
            animator.start();
        }
    }

    /**
     * A folder or document row: its title, its selected state and its drag states.
     */
    public abstract static class CommonFmViewHolder extends FmViewHolder {

        TextView titleView;

        public CommonFmViewHolder(View itemView, FmItemCallback callback) {
            super(itemView, callback);
        }

        @Override
        void bind(SelectableCursorWrapper cursor, List<Object> payloads) {
            if (titleView != null) {
                titleView.setText(cursor.getString(cursor.getColumnIndex("title")));
            }
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            itemView.setActivated(cursor.isSelectionMode() && cursor.isSelected(id));
        }

        /**
         * The row is picked up by a drag.
         */
        public abstract void showDragState();

        /**
         * The row is put down again.
         */
        public abstract void showIdleState();

        /**
         * The dragged row is held over a drop target.
         */
        public abstract void showDropState();
    }
}
