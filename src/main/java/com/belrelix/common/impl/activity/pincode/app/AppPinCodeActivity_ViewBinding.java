/*
 * Binds the title, entry and keyboard views of AppPinCodeActivity by id when it is constructed,
 * and nulls them out in unbind; each lookup fails when the view is missing or has another type.
 */
package com.belrelix.common.impl.activity.pincode.app;

import com.belrelix.common.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belrelix.common.core.widget.PinEntryView;
import com.belrelix.common.core.widget.PincodeKeyboardView;

import butterknife.internal.Utils;

public class AppPinCodeActivity_ViewBinding<T extends AppPinCodeActivity> implements Unbinder {
  protected T target;

  public AppPinCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.pinCodeTitle, "field 'mTitleView'", TextView.class);
    target.mPinEntryView = Utils.findRequiredViewAsType(source, R.id.pinCodeEntry, "field 'mPinEntryView'", PinEntryView.class);
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboardView, "field 'keyboardView'", PincodeKeyboardView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.mPinEntryView = null;
    target.keyboardView = null;

    // Dropping target makes unbind one-shot and releases the activity.
    this.target = null;
  }
}
