package com.belrelix.common.impl.fragment.fm;

import com.belrelix.common.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the title shared by folder and document rows; a row layout without one shows no title.
 */
public class ScannerBaseFmAdapter$CommonFmViewHolder_ViewBinding<T extends ScannerBaseFmAdapter.CommonFmViewHolder> implements Unbinder {
  protected T target;

  public ScannerBaseFmAdapter$CommonFmViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.titleView = Utils.findOptionalViewAsType(source, R.id.entity_title, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;

    this.target = null;
  }
}
