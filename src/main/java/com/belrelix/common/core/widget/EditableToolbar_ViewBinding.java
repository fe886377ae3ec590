package com.belrelix.common.core.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.BindingUtils;

public class EditableToolbar_ViewBinding<T extends EditableToolbar> implements Unbinder {
  protected T target;

  public EditableToolbar_ViewBinding(T target, View source) {
    this.target = target;

    target.inputView = BindingUtils.findRequiredViewAsType(source, R.id.editText, "field 'inputView'", EditText.class);
    target.titleView = BindingUtils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    // Bound as a plain View; no type check is made.
    target.underlineView = BindingUtils.findRequiredView(source, R.id.underline, "field 'underlineView'");
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inputView = null;
    target.titleView = null;
    target.underlineView = null;

    // A null target marks this binding as already cleared.
    this.target = null;
  }
}
