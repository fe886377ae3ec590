/*
 * Binds the shared list-row views of BaseListFmEntityViewHolder with ButterKnife. The constructor
 * runs the common holder binding first, then looks up the item-count text and the preview root,
 * and unbind clears both fields again.
 */
package com.belrelix.common.impl.fragment.fm;

import com.belrelix.common.R;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

public class FmListAdapter$BaseListFmEntityViewHolder_ViewBinding<T extends FmListAdapter.BaseListFmEntityViewHolder>
    extends ScannerBaseFmAdapter$CommonFmViewHolder_ViewBinding<T> {

  public FmListAdapter$BaseListFmEntityViewHolder_ViewBinding(T target, View view) {
    super(target, view);
    target.countView = Utils.findRequiredViewAsType(view, R.id.count_items, "field 'countView'", TextView.class);
    target.previewRoot = Utils.findRequiredView(view, R.id.preview_root_view, "field 'previewRoot'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();
    target.countView = null;
    target.previewRoot = null;
  }
}
