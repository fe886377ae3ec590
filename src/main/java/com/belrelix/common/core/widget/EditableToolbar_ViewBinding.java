package com.belrelix.common.core.widget;

import com.belrelix.common.R;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

/**
 * Binds EditableToolbar's three child view fields by id and clears them on unbind. The constructor
 * throws if R.id.editText or R.id.titleView is missing or of the wrong type, or if R.id.underline
 * is missing. unbind nulls the fields and the target, so a second call throws
 * IllegalStateException.
 */
public class EditableToolbar_ViewBinding<T extends EditableToolbar> implements Unbinder {
  protected T target;

  public EditableToolbar_ViewBinding(T target, View source) {
    this.target = target;

    target.inputView = Utils.findRequiredViewAsType(source, R.id.editText, "field 'inputView'", EditText.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    // Looked up as a plain View, so the underline can be any view type.
    target.underlineView = Utils.findRequiredView(source, R.id.underline, "field 'underlineView'");
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inputView = null;
    target.titleView = null;
    target.underlineView = null;

    this.target = null;
  }
}
