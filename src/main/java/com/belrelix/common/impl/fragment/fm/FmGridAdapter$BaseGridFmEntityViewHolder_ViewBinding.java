/*
 * Binds the grid cell's counter view on top of the parent binding; unbind lets the parent clear
 * first, then nulls the counter through a target reference captured beforehand.
 */
package com.belrelix.common.impl.fragment.fm;

import com.belrelix.common.R;

import android.view.View;

import com.belrelix.common.core.widget.CounterView;

import butterknife.internal.Utils;

public class FmGridAdapter$BaseGridFmEntityViewHolder_ViewBinding<T extends FmGridAdapter.BaseGridFmEntityViewHolder> extends ScannerBaseFmAdapter$CommonFmViewHolder_ViewBinding<T> {
  public FmGridAdapter$BaseGridFmEntityViewHolder_ViewBinding(T target, View source) {
    super(target, source);

    target.counterView = Utils.findRequiredViewAsType(source, R.id.file_explorer_counter, "field 'counterView'", CounterView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.counterView = null;
  }
}
