/*
 * Generated view binding for the password dialog fragment. The constructor looks up the ad_title
 * view in the inflated layout and stores it, as an EditText, in the fragment's titleEditText.
 * unbind clears that field and the held target.
 */
package com.belrelix.common.impl.activity.importpdf;

import com.belrelix.common.R;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ImportActivity$CheckPasswordFragment_ViewBinding<T extends ImportActivity.CheckPasswordFragment> implements Unbinder {
  protected T target;

  public ImportActivity$CheckPasswordFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup throws, naming the field, if the layout has no such view.
    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'titleEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; after it the target is null and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleEditText = null;

    this.target = null;
  }
}
