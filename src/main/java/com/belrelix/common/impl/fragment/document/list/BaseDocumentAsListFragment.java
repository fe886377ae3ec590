/*
 * Shows a project document's pages as a vertical list. The presenter supplies the adapter and the
 * item touch helper. The fragment reports scroll position, item spacing and title-edit state back
 * through the PageListView methods. onViewCreated binds the views, adds a pre-draw listener that
 * keeps the total-size label in place before every draw, and attaches the scroll indicator;
 * onDestroyView detaches these before unbinding. While the presenter is in title edit mode, the
 * options menu holds only a Done item, and choosing it asks the presenter to leave that mode.
 */
package com.belrelix.common.impl.fragment.document.list;

import com.belrelix.common.R;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.common.core.widget.RecyclerScrollIndicatorView;
import com.belrelix.common.impl.fragment.document.base.BaseProjectDocumentFragment;

import unnamed.EdgeSpacingItemDecoration;
import unnamed.PageListDocumentPresenter;
import unnamed.PageListView;
import unnamed.ViewUtils;

public abstract class BaseDocumentAsListFragment<V extends PageListView, P extends PageListDocumentPresenter<V>>
        extends BaseProjectDocumentFragment<V, P> implements PageListView {

  @BindView(R.id.list_view_data) RecyclerView recyclerView;
  @BindView(R.id.action_bar_preview_down) View previewBottomBar;
  @BindView(R.id.action_bar_edit) View editBottomBar;
  @BindView(R.id.edit_button_delete) ImageButton deleteButton;
  @BindView(R.id.text_total_size) TextView totalSizeIndicator;
  @BindView(R.id.recycler_view_scroll_indicator) RecyclerScrollIndicatorView recyclerScrollIndicatorView;

  private Unbinder unbinder;
  private LinearLayoutManager layoutManager;
  /**
   * Kept in a field so onDestroyView can remove the same listener instance that onViewCreated
   * registered.
   */
  private ViewTreeObserver.OnPreDrawListener preDrawListener;

  @Override
  protected int getLayoutRes() {
    return R.layout.fragment_document_as_list;
  }

  /**
   * Builds the concrete list fragment through the inherited generic factory, passing along the
   * document id, title, new-file flag and filter type.
   */
  public static DocumentAsListFragment newInstance(long currentDocumentId, String title, boolean isNewFile, int filterType) {
    return newInstance(DocumentAsListFragment.class, currentDocumentId, title, isNewFile, filterType);
  }

  @Override protected int getMenuIconRes() {
    return R.drawable.ic_view_as_pager;
  }

  /**
   * The two bottom bars swap visibility, and they stay in the layout as INVISIBLE rather than
   * GONE. The menu is then rebuilt so onPrepareOptionsMenu can switch between the Done item and
   * the normal menu.
   */
  @Override public void setTitleEditMode(boolean show) {
    previewBottomBar.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    editBottomBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    getActivity().supportInvalidateOptionsMenu();
  }

  // Keeps the total size indicator right above the first list item.
  public boolean positionMenuButtons() {
    if (recyclerView != null) {
      RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
      if (viewHolder != null) {
        int top = viewHolder.itemView.getTop();
        // Moves the label up by its own height so its bottom edge meets the first item's top; for
        // example, top 120 and height 40 give a translation of 80.
        totalSizeIndicator.setTranslationY(top - totalSizeIndicator.getHeight());
      } else {
        // When item 0 has no laid-out holder, because it has scrolled off or is not bound yet, the
        // label is pushed fully above the list's top edge.
        totalSizeIndicator.setTranslationY(-totalSizeIndicator.getHeight());
      }
    }

    // Returning true lets the frame draw; false would cancel it.
    return true;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    unbinder = ButterKnife.bind(this, view);
    layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(getPresenter().getAdapter());
    recyclerView.addItemDecoration(new EdgeSpacingItemDecoration(getItemSpacing()));
    // The method reference is stored once, because a second method reference would be a different
    // object and could not be removed later.
    preDrawListener = this::positionMenuButtons;
    recyclerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    recyclerScrollIndicatorView.attachToRecyclerView(recyclerView, getItemSpacing());
    getPresenter().getItemTouchHelper().attachToRecyclerView(recyclerView);
  }

  @Override public void onDestroyView() {
    recyclerScrollIndicatorView.release();
    // Detached while the bound views are still set, since unbinder.unbind() afterwards clears the
    // bound fields.
    recyclerView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override public void setSelectionActionsVisible(boolean show) {
    deleteButton.setEnabled(show);
  }

  @Override public int getCurrentPosition() {
    // Prefers the first fully visible item. It falls back to the first partly visible one when no
    // item fits on screen whole, and can still return NO_POSITION for an empty list.
    int currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
    if (currentPosition == RecyclerView.NO_POSITION) {
      currentPosition = layoutManager.findFirstVisibleItemPosition();
    }
    return currentPosition;
  }

  @Override public void showScrollPosition(int position, int positionOffset) {
    final int itemHalfViewSize = ViewUtils.dpToPxTruncated(24) + getItemSpacing();
    // Scrolls so the item sits near the vertical middle of the list. For example, with 24dp at
    // 72px, spacing 16, list height 1000 and positionOffset 200, the offset is -88 + 500 - 100 =
    // 312px from the top.
    layoutManager.scrollToPositionWithOffset(position, -itemHalfViewSize + recyclerView.getHeight() / 2 - positionOffset / 2);
  }

  @Override public void showSummary(String summary) {
    totalSizeIndicator.setText(summary);
  }

  @Override public int getItemSpacing() {
    return getResources().getDimensionPixelSize(R.dimen.document_list_item_view_spacing);
  }

  @Override public void showPageRects(SparseArray<RecyclerScrollIndicatorView.Range> pageRects, int documentHeight) {
    recyclerScrollIndicatorView.setPageRects(pageRects, documentHeight);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The Done item is added with R.string.done as its item id, so this check matches the item
    // created in onPrepareOptionsMenu.
    if (getPresenter().isInTitleEditMode() && item.getItemId() == R.string.done) {
      getPresenter().exitEditMode();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override public void onPrepareOptionsMenu(Menu menu) {
    if (getPresenter().isInTitleEditMode()) {
      toolbar.setTitle(getPresenter().getTitle());
      toolbar.setEditMode(false);
      // Replaces every inherited menu entry so only Done shows while the title is being edited.
      menu.clear();
      menu.add(Menu.NONE, R.string.done, 1, R.string.done)
              .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    } else {
      super.onPrepareOptionsMenu(menu);
    }
  }

  @OnClick void onDeleteClick() {
    getPresenter().showDeleteConfirm();
  }
}
