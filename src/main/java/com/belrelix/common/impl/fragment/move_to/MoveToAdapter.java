/*
 * Recycler adapter for a cursor-backed folder picker: row 0 is a fixed root entry and each later
 * row is a folder read from the cursor. The chosen parent id lives in the MoveToView listener, and
 * view holders read it through MoveToAdapterListener.getParentId to decide whether to show their
 * check mark. A tap goes from the holder to adapter.onItemClick to listener.setParentId, then
 * every row is rebound so only the newly chosen row shows the mark.
 */
package com.belrelix.common.impl.fragment.move_to;

import com.belrelix.common.R;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import unnamed.AppFlags;
import unnamed.CursorRecyclerAdapter;
import unnamed.MoveToAdapterListener;
import unnamed.MoveToView;
import unnamed.ReviewController;

public class MoveToAdapter extends CursorRecyclerAdapter implements MoveToAdapterListener
{
    private final LayoutInflater inflater;
    private final MoveToView listener;

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor)
    {
        bindCursor((MoveToViewHolder) holder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    public MoveToAdapter(Context context, MoveToView listener)
    {
        super(context);
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void bindCursor(MoveToViewHolder holder, Cursor cursor)
    {
        holder.bind(cursor);
    }

    public MoveToViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        // All rows share one layout; the view type only picks which holder class binds it, with
        // type 0 giving the root row and any other type a folder row.
        View v = inflater.inflate(R.layout.item_move_to, parent, false);

        MoveToViewHolder holder;
        switch (viewType)
        {
            case 0:
                holder = new NewFolderViewHolder(v, this);
                break;
            default:
                holder = new FolderViewHolder(v, this);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position)
    {
        int viewType;
        // Only position 0 gets type 0, so the root row appears only at the top.
        switch (position)
        {
            case 0:
                viewType = 0;
                break;
            default:
                viewType = 1;
                break;
        }
        return viewType;
    }

    @Override
    public long getParentId()
    {
        return listener.getParentId();
    }

    public void onItemClick(MoveToViewHolder holder)
    {
        switch (holder.getViewType())
        {
            case 0:
                // Picking the root row stores parent id 0, the same value the root row's bind
                // compares against.
                listener.setParentId(0L);
                break;
            case 1:
                Cursor cursor = getCursor();
                // The holder's adapter position indexes the cursor directly; if the cursor cannot
                // move there (for example NO_POSITION, -1), the tap is ignored and nothing is
                // rebound.
                if (!cursor.moveToPosition(holder.getAdapterPosition())) {
                    return;
                }
                listener.setParentId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
                break;
        }
        // Rebinding every row moves the check mark, because each bind compares its own id with the
        // new parent id.
        notifyDataSetChanged();
    }

    static final class FolderViewHolder extends NewFolderViewHolder
    {

        public FolderViewHolder(View itemView, MoveToAdapterListener listener)
        {
            super(itemView, listener);
        }

        @Override
        void bind(Cursor cursor)
        {
            super.bind(cursor);
            titleView.setText(cursor.getString(cursor.getColumnIndex("title")));
        }

        @Override
        int getViewType()
        {
            return 1;
        }
    }

    static class NewFolderViewHolder extends MoveToViewHolder
    {

        public NewFolderViewHolder(View itemView, MoveToAdapterListener listener)
        {
            super(itemView, listener);
        }

        @Override
        void bind(Cursor c)
        {
            super.bind(c);
            // The root row has no cursor title: it shows app_title_lite when
            // AppFlags.USE_DEFAULT_HOME_TITLE is set or ReviewController is not active, and
            // app_title_pro otherwise.
            titleView.setText(AppFlags.USE_DEFAULT_HOME_TITLE || !ReviewController.isActive() ? R.string.app_title_lite : R.string.app_title_pro);
        }

        @Override
        int getViewType()
        {
            return 0;
        }
    }

    public abstract static class MoveToViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.icon_iv) ImageView iconView;
        @BindView(R.id.title_tv) TextView titleView;
        @BindView(R.id.folder_checked_iv) ImageView checkedView;
        private final MoveToAdapterListener listener;

        public MoveToViewHolder(View itemView, MoveToAdapterListener listener)
        {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.item_container)
        void onItemClick()
        {
            if (listener != null)
            {
                listener.onItemClick(this);
            }
        }

        void bind(Cursor cursor)
        {
            // Position 0 is checked when the parent id is 0; other rows are checked when their
            // cursor _ID equals the parent id, so parent id 7 shows the mark only on the row whose
            // _ID is 7.
            if (getAdapterPosition() == 0)
            {
                boolean isRaw = 0L != listener.getParentId();
                checkedView.setVisibility(isRaw ? View.GONE : View.VISIBLE);
            }
            else
            {
                long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                boolean isRaw = id != listener.getParentId();
                checkedView.setVisibility(isRaw ? View.GONE : View.VISIBLE);
            }
        }

        abstract int getViewType();
    }
}
