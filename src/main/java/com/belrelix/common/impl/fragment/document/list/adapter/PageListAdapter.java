/*
 * Adapts a cursor of document pages to list rows, wrapping every incoming cursor in a
 * SelectionCursorWrapper that tracks selection mode and selected ids. A row tap either toggles
 * that page's selection or reports the page to the PageActionListener. A drag reorders both
 * cursors and reports the source and target ids. Measured image heights are cached by processed
 * path and applied on full binds, so rows keep their size before the image loads. Rebinds
 * triggered by selection changes carry a payload, which skips reloading the image.
 */
package com.belrelix.common.impl.fragment.document.list.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.belrelix.common.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.widget.FixWidthImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import unnamed.CursorRecyclerAdapter;
import unnamed.ItemMoveListener;
import unnamed.SelectionCursorWrapper;
import unnamed.ViewHolderActionListener;
import unnamed.ViewHolderBinder;

public class PageListAdapter extends CursorRecyclerAdapter<PageListAdapter.PageViewHolder>
    implements FixWidthImageView.HeightChangedListener, ViewHolderBinder<PageListAdapter.PageViewHolder>, ItemMoveListener, ViewHolderActionListener {

  public interface PageActionListener {
    void onPageMoved(long originalId, long targetId);

    void onPageClicked(Page page, int position);

    void onSelectionChanged(boolean hasSelection);

    void onHolderRecycled(RecyclerView.ViewHolder viewHolder);
  }

  private final LayoutInflater inflater;
  private final PageActionListener listener;

  // Image heights keyed by processed image path.
  private final HashMap<String, Integer> processedHeights = new HashMap<>();

  public PageListAdapter(Context context, PageActionListener listener) {
    super(context);
    inflater = LayoutInflater.from(context);
    this.listener = listener;
  }

  @Override public void onItemMoved(int fromPosition, int toPosition) {
    Log.d("PdfPageAdapter", "Move From " + fromPosition + " To " + toPosition);
    SelectionCursorWrapper cursor = getCurrentCursor();
    // Both ids are read before any move, because after moveItem the positions would point at
    // different rows.
    cursor.moveToPosition(fromPosition);
    long originalId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
    cursor.moveToPosition(toPosition);
    long targetId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
    // The page cursor and the wrapper are reordered together so that later position lookups match
    // the on-screen order.
    cursor.getPageCursor().moveItem(fromPosition, toPosition);
    cursor.moveItem(fromPosition, toPosition);
    notifyItemMoved(fromPosition, toPosition);
    listener.onPageMoved(originalId, targetId);
  }

  public void onItemClick(PageViewHolder viewHolder) {
    SelectionCursorWrapper cursor = getCurrentCursor();
    int position = viewHolder.getAdapterPosition();
    // A holder that is being removed or is not yet laid out has no position, so the tap is
    // ignored.
    if (position == RecyclerView.NO_POSITION) {
      return;
    }
    cursor.moveToPosition(position);
    if (cursor.isSelectionMode()) {
      refreshItemSelection(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)), position);
    } else {
      try {
        // A page that fails to parse is logged and the click is dropped.
        listener.onPageClicked(Page.fromCursor(cursor), position);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public SelectionCursorWrapper getCurrentCursor() {
    return (SelectionCursorWrapper) super.getCursor();
  }

  /**
   * Replaces the height cache before swapping, so rows bound from the new cursor use the given
   * heights.
   */
  public Cursor swapCursor(Cursor newCursor, HashMap<String, Integer> heights) {
    processedHeights.clear();
    processedHeights.putAll(heights);
    return swapCursor(newCursor);
  }

  @Override public Cursor swapCursor(Cursor cursor) {
    SelectionCursorWrapper newCursor = new SelectionCursorWrapper(cursor);
    // Selection mode and the selected states carry over to the new wrapper, so a data reload does
    // not clear the user's selection.
    if (getCurrentCursor() != null && getCurrentCursor().isSelectionMode()) {
      newCursor.setSelectionMode(true);
      newCursor.restoreSelectedStates(getCurrentCursor().getSelectedStates());
    }
    return super.swapCursor(newCursor);
  }

  @Override public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_document_list, parent, false);
    return new PageViewHolder(view, this, this, this);
  }

  /**
   * Left empty because all binding is done in bindViewWithPayloads.
   */
  @Override public void bindView(PageViewHolder viewHolder, Cursor cursor) {

  }

  @Override public void bindViewWithPayloads(PageViewHolder viewHolder, Cursor cursor, List<Object> payloads) {
    viewHolder.bind(((SelectionCursorWrapper) cursor), processedHeights, payloads);
  }

  public void setSelectionMode(boolean isSelectionMode) {
    getCurrentCursor().setSelectionMode(isSelectionMode);
    // The non-empty payload makes bind update only the check and handle views, without reloading
    // images.
    notifyItemRangeChanged(0, getItemCount(), true);
  }

  public boolean isSelectionMode() {
    SelectionCursorWrapper cursor = getCurrentCursor();
    return cursor != null && cursor.isSelectionMode();
  }

  public void updateSelectionState() {
    boolean hasAnySelection = false;
    if (getCurrentCursor() != null) {
      // Reports whether at least one id is selected; with no cursor it reports false.
      hasAnySelection = getCurrentCursor().getSelectedIdPositions().size() > 0;
      listener.onSelectionChanged(hasAnySelection);
    } else {
      listener.onSelectionChanged(hasAnySelection);
    }
  }

  private void refreshItemSelection(long id, int position) {
    // The result of toggleSelection is passed as the payload, so the row takes the partial bind
    // path.
    notifyItemChanged(position, getCurrentCursor().toggleSelection(id));
    updateSelectionState();
  }

  @Override public void onHeightChanged(int position, int newHeight) {
    SelectionCursorWrapper cursor = getCurrentCursor();
    // Positions outside the cursor, including NO_POSITION from a detached holder, are ignored.
    if (cursor != null && position >= 0 && position < cursor.getCount()) {
      cursor.moveToPosition(position);
      String processedPath = cursor.getString(cursor.getColumnIndex("processed"));
      processedHeights.put(processedPath, newHeight);
    }
  }

  @Override public void onViewHolderAction(RecyclerView.ViewHolder viewHolder) {
    // Passes on the holder whose drag handle was pressed.
    listener.onHolderRecycled(viewHolder);
  }

  public static class PageViewHolder extends RecyclerView.ViewHolder
      implements FixWidthImageView.HeightChangedListener {

    @BindView(R.id.edit_image_check) CheckBox checkView;
    @BindView(R.id.page_content) FixWidthImageView imageView;
    @BindView(R.id.page_track) ImageView trackView;

    private final ViewHolderActionListener touchListener;
    private final ViewHolderBinder<PageViewHolder> holderListener;
    private final FixWidthImageView.HeightChangedListener heightListener;

    public PageViewHolder(View itemView, ViewHolderBinder<PageViewHolder> holderListener, FixWidthImageView.HeightChangedListener heightChangedListener, ViewHolderActionListener touchListener) {
      super(itemView);
      this.holderListener = holderListener;
      this.heightListener = heightChangedListener;
      this.touchListener = touchListener;
      ButterKnife.bind(this, itemView);
      // The holder listens to its own image so it can add its adapter position before passing the
      // height up.
      imageView.setOnHeightChangedListener(this);
    }

    @OnClick void onClick() {
      if (holderListener != null) {
        holderListener.onItemClick(this);
      }
    }

    void bind(SelectionCursorWrapper cursor, HashMap<String, Integer> processedHeights, List<Object> payloads) {
      boolean selectionMode = cursor.isSelectionMode();

      checkView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
      trackView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

      // An empty payload means a full bind. Only then are the cached height and the image load
      // applied.
      if (payloads.isEmpty()) {
        String path = cursor.getString(cursor.getColumnIndex("processed"));
        if (processedHeights.containsKey(path)) {
          ViewGroup.LayoutParams params = imageView.getLayoutParams();
          params.height = processedHeights.get(path);
          imageView.setLayoutParams(params);
        }

        // Disk caching is off, so each full bind loads the file again.
        Glide.with(imageView.getContext())
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(imageView);
      }

      long currentId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
      checkView.setChecked(cursor.isSelected(currentId));

      // The handle reports only ACTION_DOWN to the adapter; the touch is left unconsumed so other
      // handlers still see it.
      trackView.setOnTouchListener(this::onTouch);
    }

    public boolean onTouch(View v, MotionEvent event) {
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
        touchListener.onViewHolderAction(this);
      }
      return false;
    }

    public void scaleUp() {
      // Enlarges the row to 120 percent over 250 ms; scaleDown animates it back to normal size.
      animateScale(itemView, 1.2f);
    }

    public void scaleDown() {
      animateScale(itemView, 1f);
    }

    private void animateScale(View view, float scaleTo) {
      ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", scaleTo);
      ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", scaleTo);
      AnimatorSet scaleDown = new AnimatorSet();
      scaleDown.playTogether(scaleDownX, scaleDownY);
      scaleDown.setDuration(250);
      scaleDown.start();
    }

    @Override public void onHeightChanged(int oldHeight, int newHeight) {
      if (heightListener != null) {
        // The image's old height is dropped, and the adapter receives this holder's position,
        // which may be NO_POSITION; onHeightChanged filters that out.
        heightListener.onHeightChanged(getAdapterPosition(), newHeight);
      }
    }
  }
}
