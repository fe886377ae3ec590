/*
 * Binds the dialog's email EditText when constructed and clears it on unbind. A second unbind
 * throws IllegalStateException because target is already null.
 */
package com.belrelix.common.impl.fragment.dialog.settings.my_email;

import com.belrelix.common.R;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class MyEmailDialog_ViewBinding<T extends MyEmailDialog> implements Unbinder {
  protected T target;

  public MyEmailDialog_ViewBinding(T target, View source) {
    this.target = target;

    // This throws if email_input is missing from the layout or is not an EditText.
    target.emailInputView = Utils.findRequiredViewAsType(source, R.id.email_input, "field 'emailInputView'", EditText.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emailInputView = null;

    this.target = null;
  }
}
