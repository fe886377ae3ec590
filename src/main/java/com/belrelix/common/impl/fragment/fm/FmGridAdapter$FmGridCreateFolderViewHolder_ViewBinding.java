/*
 * Wires the create-folder cell's required view to the holder's onCreateNewFolderClick through a
 * debouncing click listener, keeping that view so unbind can detach the listener.
 */
package com.belrelix.common.impl.fragment.fm;

import com.belrelix.common.R;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FmGridAdapter$FmGridCreateFolderViewHolder_ViewBinding<T extends FmGridAdapter.FmGridCreateFolderViewHolder> implements Unbinder {
  protected T target;

  private View clickView;

  public FmGridAdapter$FmGridCreateFolderViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.create_new_folder_view, "method 'onCreateNewFolderClick'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCreateNewFolderClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is nulled last in unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
