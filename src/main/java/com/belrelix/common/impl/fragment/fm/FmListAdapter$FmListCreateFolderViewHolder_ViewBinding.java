/*
 * Wires the create-folder row with ButterKnife. The constructor finds the row view and attaches a
 * debounced click listener that calls the holder's onCreateNewFolderClick. unbind detaches that
 * listener and drops both references.
 */
package com.belrelix.common.impl.fragment.fm;

import com.belrelix.common.R;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FmListAdapter$FmListCreateFolderViewHolder_ViewBinding<T extends FmListAdapter.FmListCreateFolderViewHolder>
    implements Unbinder {

  protected T target;
  private View createFolderClickView;

  public FmListAdapter$FmListCreateFolderViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    View view_create;
    view_create = Utils.findRequiredView(view, R.id.row_view, "method 'onCreateNewFolderClick'");
    createFolderClickView = view_create;
    view_create.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateNewFolderClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and fails here instead of touching a view that was
    // already cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    createFolderClickView.setOnClickListener(null);
    target = null;
    createFolderClickView = null;
  }
}
