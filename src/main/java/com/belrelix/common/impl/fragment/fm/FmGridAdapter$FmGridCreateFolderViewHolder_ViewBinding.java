package com.belrelix.common.impl.fragment.fm;

import android.view.View;

import butterknife.Unbinder;

import unnamed.iy;
import unnamed.iz;

/**
 * Binds only a click listener. This holder has no bound fields.
 */
public class FmGridAdapter$FmGridCreateFolderViewHolder_ViewBinding<T extends FmGridAdapter.FmGridCreateFolderViewHolder> implements Unbinder {
  protected T target;

  private View clickView;

  public FmGridAdapter$FmGridCreateFolderViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = iz.a(source, R.id.create_new_folder_view, "method 'onCreateNewFolderClick'");
    clickView = view;
    view.setOnClickListener(new iy() {
      @Override
      public void a(View clickedView) {
        target.onCreateNewFolderClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
