/*
 * Looks up the dialog's six fields in the inflated view and attaches debounced click listeners
 * that route the submit button to onSubmitClick and the close button to onCloseClick. The two
 * button views are kept so unbind can detach their listeners. unbind then nulls the dialog's
 * fields and the target. Calling unbind a second time throws IllegalStateException because target
 * is already null.
 */
package com.belrelix.common.impl.fragment.dialog.settings.upload_my_email;

import com.belrelix.common.R;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belrelix.common.core.widget.LockableScrollView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class UploadMyEmailDialog_ViewBinding<T extends UploadMyEmailDialog>
    implements Unbinder {
  protected T target;

  /**
   * These references exist only so unbind can remove the click listeners. The close button has no
   * matching field in the dialog.
   */
  private View submitViewRef;
  private View closeViewRef;

  public UploadMyEmailDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", LockableScrollView.class);
    target.successView = Utils.findRequiredView(source, R.id.upload_email_success, "field 'successView'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.upload_email_image, "field 'imageView'", ImageView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.upload_email_desc, "field 'descView'", TextView.class);
    target.emailInputView = Utils.findRequiredViewAsType(source, R.id.email_input, "field 'emailInputView'", EditText.class);
    View view;
    // The submit view is looked up once as a plain View. It is then cast to Button for the field
    // and reused to attach the listener.
    view = Utils.findRequiredView(source, R.id.upload_email_submit, "field 'submitView' and method 'onSubmitClick'");
    target.submitView = Utils.castView(view, R.id.upload_email_submit, "field 'submitView'", Button.class);
    submitViewRef = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread has
    // moved on, so a quick double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_email_close, "method 'onCloseClick'");
    closeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollView = null;
    target.successView = null;
    target.imageView = null;
    target.descView = null;
    target.emailInputView = null;
    target.submitView = null;

    // Detaching the listeners drops their reference to the dialog, so the views no longer reach a
    // destroyed fragment.
    submitViewRef.setOnClickListener(null);
    submitViewRef = null;
    closeViewRef.setOnClickListener(null);
    closeViewRef = null;

    this.target = null;
  }
}
