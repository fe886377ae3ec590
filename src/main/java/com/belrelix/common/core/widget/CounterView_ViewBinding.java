package com.belrelix.common.core.widget;

import com.belrelix.common.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

/**
 * Binds CounterView's countView field to R.id.countView in the constructor. unbind nulls the field
 * and the target, so a second unbind throws IllegalStateException.
 */
public class CounterView_ViewBinding<T extends CounterView> implements Unbinder {
  protected T target;

  public CounterView_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view found is not a TextView.
    target.countView = Utils.findRequiredViewAsType(source, R.id.countView, "field 'countView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.countView = null;

    this.target = null;
  }
}
