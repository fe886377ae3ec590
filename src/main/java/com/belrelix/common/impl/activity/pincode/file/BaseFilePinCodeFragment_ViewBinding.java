/*
 * Fills the title and PIN fields of BaseFilePinCodeFragment and routes clicks on
 * reportTextClearBtn to onCancelClick through a DebouncingOnClickListener, which drops repeated
 * clicks that arrive close together. unbind clears the fields and the click listener, and throws
 * if it is called twice.
 */
package com.belrelix.common.impl.activity.pincode.file;

import com.belrelix.common.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belrelix.common.core.widget.PinEntryView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class BaseFilePinCodeFragment_ViewBinding<T extends BaseFilePinCodeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the listener it set.
   */
  private View cancelView;

  public BaseFilePinCodeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.pinCodeTitle, "field 'titleView'", TextView.class);
    target.pinView = Utils.findRequiredViewAsType(source, R.id.pinCodeEntry, "field 'pinView'", PinEntryView.class);

    cancelView = Utils.findRequiredView(source, R.id.reportTextClearBtn, "method 'onCancelClick'");
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.pinView = null;

    // Removing the listener stops the view from holding a reference to the fragment after
    // unbinding.
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
