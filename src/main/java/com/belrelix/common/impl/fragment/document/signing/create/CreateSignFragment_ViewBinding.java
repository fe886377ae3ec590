/*
 * Binds CreateSignFragment's views by id and connects the spinner, the buttons and the mode radios
 * to the fragment's handler methods; unbind undoes all of it. Views that carry a listener are also
 * kept in private fields, so unbind can detach them after the fragment's own fields are nulled.
 * Every lookup is required, so a layout lacking any of these ids fails during binding, with the
 * quoted field or method name in the message.
 */
package com.belrelix.common.impl.fragment.document.signing.create;

import com.belrelix.common.R;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;

import com.belrelix.common.core.widget.ProgressView;
import com.belrelix.common.core.widget.SignatureDrawView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CreateSignFragment_ViewBinding<T extends CreateSignFragment> implements Unbinder {
  /**
   * Cleared at the end of unbind; a null target marks the binding as already released.
   */
  protected T target;

  private View colorSpinnerView;

  private View nextButtonView;

  private View clearButtonView;

  private View rotateButtonView;

  private View typedModeRadioView;

  private View drawnModeRadioView;

  private View cancelButtonView;

  public CreateSignFragment_ViewBinding(final T target, View view) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(view, R.id.action_bar, "field 'toolbar'", Toolbar.class);
    target.signaturePad = Utils.findRequiredViewAsType(view, R.id.signature_pad, "field 'signaturePad'", SignatureDrawView.class);
    target.typedSignEditText = Utils.findRequiredViewAsType(view, R.id.typed_sign_edit_text, "field 'typedSignEditText'", EditText.class);
    View view1;
    // One lookup serves both the colorSpinner field and the onColorChanged handler.
    view1 = Utils.findRequiredView(view, R.id.color_spinner, "field 'colorSpinner' and method 'onColorChanged'");
    target.colorSpinner = Utils.castView(view1, R.id.color_spinner, "field 'colorSpinner'", Spinner.class);
    colorSpinnerView = view1;
    ((AdapterView<?>) view1).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
              AdapterView<?> p0,
              View p1,
              int p2,
              long p3
      ) {
        target.onColorChanged(p0, p1, p2, p3);
      }

      @Override
      public void onNothingSelected(
              AdapterView<?> p0
      ) {
      }
    });
    target.signModeRadioGroup = Utils.findRequiredViewAsType(view, R.id.sign_mode_radio_group, "field 'signModeRadioGroup'", RadioGroup.class);
    view1 = Utils.findRequiredView(view, R.id.next_button, "field 'nextButton' and method 'onNextClick'");
    target.nextButton = Utils.castView(view1, R.id.next_button, "field 'nextButton'", Button.class);
    nextButtonView = view1;
    // Debounced, so rapid repeat taps on Next reach onNextClick once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.clear_button, "field 'clearButton' and method 'onClearClick'");
    target.clearButton = Utils.castView(view1, R.id.clear_button, "field 'clearButton'", Button.class);
    clearButtonView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearClick();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.rotate_button, "field 'rotateButton' and method 'onRotateClick'");
    target.rotateButton = Utils.castView(view1, R.id.rotate_button, "field 'rotateButton'", Button.class);
    rotateButtonView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRotateClick();
      }
    });
    target.progressView = Utils.findRequiredViewAsType(view, R.id.progress_view, "field 'progressView'", ProgressView.class);
    // The draw and text radios are not stored in the fragment; each one only routes its checked
    // changes to onTypeChange.
    view1 = Utils.findRequiredView(view, R.id.radio_draw, "method 'onTypeChange'");
    drawnModeRadioView = view1;
    ((CompoundButton) view1).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
              CompoundButton p0,
              boolean p1
      ) {
        // castParam checks that the changed button is a RadioButton before handing it over with
        // the new checked state.
        target.onTypeChange((RadioButton) Utils.castParam(p0, "onCheckedChanged", 0, "onTypeChange", 0, RadioButton.class), p1);
      }
    });
    view1 = Utils.findRequiredView(view, R.id.radio_text, "method 'onTypeChange'");
    typedModeRadioView = view1;
    ((CompoundButton) view1).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
              CompoundButton p0,
              boolean p1
      ) {
        target.onTypeChange((RadioButton) Utils.castParam(p0, "onCheckedChanged", 0, "onTypeChange", 0, RadioButton.class), p1);
      }
    });
    // Cancel has no field in the fragment, only a click handler.
    view1 = Utils.findRequiredView(view, R.id.cancel_button, "method 'onCancelClick'");
    cancelButtonView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of touching the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fragment fields are nulled first. Listeners are then detached through the privately kept
    // views, which is why those references exist.
    target.toolbar = null;
    target.signaturePad = null;
    target.typedSignEditText = null;
    target.colorSpinner = null;
    target.signModeRadioGroup = null;
    target.nextButton = null;
    target.clearButton = null;
    target.rotateButton = null;
    target.progressView = null;

    ((AdapterView<?>) colorSpinnerView).setOnItemSelectedListener(null);
    colorSpinnerView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    rotateButtonView.setOnClickListener(null);
    rotateButtonView = null;
    ((CompoundButton) drawnModeRadioView).setOnCheckedChangeListener(null);
    drawnModeRadioView = null;
    ((CompoundButton) typedModeRadioView).setOnCheckedChangeListener(null);
    typedModeRadioView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    // Clearing the target last makes any later unbind hit the check above.
    this.target = null;
  }
}
