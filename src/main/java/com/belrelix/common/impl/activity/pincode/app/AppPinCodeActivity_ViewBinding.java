package com.belrelix.common.impl.activity.pincode.app;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belrelix.common.core.widget.PinEntryView;
import com.belrelix.common.core.widget.PincodeKeyboardView;

import unnamed.BindingUtils;

public class AppPinCodeActivity_ViewBinding<T extends AppPinCodeActivity> implements Unbinder {
  protected T target;

  public AppPinCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleView = BindingUtils.findRequiredViewAsType(source, R.id.pinCodeTitle, "field 'mTitleView'", TextView.class);
    target.mPinEntryView = BindingUtils.findRequiredViewAsType(source, R.id.pinCodeEntry, "field 'mPinEntryView'", PinEntryView.class);
    target.keyboardView = BindingUtils.findRequiredViewAsType(source, R.id.keyboardView, "field 'keyboardView'", PincodeKeyboardView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.mPinEntryView = null;
    target.keyboardView = null;

    this.target = null;
  }
}
