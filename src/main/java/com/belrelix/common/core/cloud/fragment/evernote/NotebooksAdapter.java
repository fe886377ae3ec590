/*
 * Recycler adapter that shows one row per notebook name and reports the tapped notebook to an
 * optional listener. A title click goes from VH.onClick to the adapter's onItemClick, which looks
 * up the row's current adapter position in the adapter's own copy of the list. setItems replaces
 * that copy and refreshes every row.
 */
package com.belrelix.common.core.cloud.fragment.evernote;

import com.belrelix.common.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewHolderBinder;
import com.evernote.edam.type.Notebook;

public class NotebooksAdapter extends RecyclerView.Adapter<NotebooksAdapter.VH> implements ViewHolderBinder<NotebooksAdapter.VH> {

    /**
     * The adapter's own copy of the caller's list, so later changes to the caller's list are not
     * shown until setItems is called again.
     */
    private final ArrayList<Notebook> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private final OnItemClickListener listener;

    public NotebooksAdapter(Context context, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_notebook, parent, false), this);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onItemClick(VH holder) {
        if (listener != null) {
            int position = holder.getAdapterPosition();
            // NO_POSITION occurs when the holder is no longer tied to an item, for example a click
            // during a data refresh; such clicks are dropped.
            if (position != RecyclerView.NO_POSITION) {
                listener.onNotebookSelected(items.get(position));
            }
        }
    }

    public void setItems(List<Notebook> items) {
        this.items.clear();
        // Null is treated as empty: the list is cleared and the adapter shows no rows.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onNotebookSelected(Notebook notebook);
    }

    public static class VH extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView titleView;

        private final ViewHolderBinder<VH> clickListener;

        public VH(View v, ViewHolderBinder<VH> clickListener) {
            super(v);
            this.clickListener = clickListener;

            ButterKnife.bind(this, v);
        }

        @OnClick(R.id.title)
        void onClick() {
            if (clickListener != null) {
                clickListener.onItemClick(this);
            }
        }

        public void bind(Notebook notebook) {
            titleView.setText(notebook.getName());
        }
    }
}
