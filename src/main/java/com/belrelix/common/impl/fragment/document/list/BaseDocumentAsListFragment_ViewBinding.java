/*
 * Binds the list fragment's views and its delete click on top of the base fragment's bindings,
 * then clears all of them in unbind. Each lookup that is found missing fails at once with the
 * field or method name given in its message.
 */
package com.belrelix.common.impl.fragment.document.list;

import com.belrelix.common.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrelix.common.core.widget.RecyclerScrollIndicatorView;
import com.belrelix.common.impl.fragment.document.base.BaseProjectDocumentFragment_ViewBinding;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class BaseDocumentAsListFragment_ViewBinding<T extends BaseDocumentAsListFragment> extends BaseProjectDocumentFragment_ViewBinding<T> {
  private View deleteButtonView;

  public BaseDocumentAsListFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view_data, "field 'recyclerView'", RecyclerView.class);
    target.previewBottomBar = Utils.findRequiredView(source, R.id.action_bar_preview_down, "field 'previewBottomBar'");
    target.editBottomBar = Utils.findRequiredView(source, R.id.action_bar_edit, "field 'editBottomBar'");
    View view;
    // A single lookup serves both the deleteButton field and the onDeleteClick handler, so the
    // description string names both.
    view = Utils.findRequiredView(source, R.id.edit_button_delete, "field 'deleteButton' and method 'onDeleteClick'");
    target.deleteButton = Utils.castView(view, R.id.edit_button_delete, "field 'deleteButton'", ImageButton.class);
    // The raw view is kept so unbind can remove the click listener after the fragment's field has
    // been nulled.
    deleteButtonView = view;
    // The debouncing listener drops a rapid repeated tap instead of running onDeleteClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDeleteClick();
      }
    });
    target.totalSizeIndicator = Utils.findRequiredViewAsType(source, R.id.text_total_size, "field 'totalSizeIndicator'", TextView.class);
    target.recyclerScrollIndicatorView = Utils.findRequiredViewAsType(source, R.id.recycler_view_scroll_indicator, "field 'recyclerScrollIndicatorView'", RecyclerScrollIndicatorView.class);
  }

  @Override
  public void unbind() {
    // Read before the base unbind runs, so the fields below are cleared on the same fragment
    // whatever the base does with its own reference.
    final T target = this.target;

    super.unbind();

    target.recyclerView = null;
    target.previewBottomBar = null;
    target.editBottomBar = null;
    target.deleteButton = null;
    target.totalSizeIndicator = null;
    target.recyclerScrollIndicatorView = null;

    // Removing the listener stops the view from holding the anonymous class, which holds the
    // fragment.
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
