/*
 * Binds the move-up row's preview root with ButterKnife and clears it on unbind. The holder
 * resizes that view right after binding, and a second unbind call throws because target is already
 * null.
 */
package com.belrelix.common.impl.fragment.fm;

import com.belrelix.common.R;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FmListAdapter$FmListMoveUpViewHolder_ViewBinding<T extends FmListAdapter.FmListMoveUpViewHolder>
    implements Unbinder {

  protected T target;

  public FmListAdapter$FmListMoveUpViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.previewRoot = Utils.findRequiredView(view, R.id.preview_root_view, "field 'previewRoot'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.previewRoot = null;

    this.target = null;
  }
}
