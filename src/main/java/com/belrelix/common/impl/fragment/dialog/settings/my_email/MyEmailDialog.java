/*
 * Shows an alert dialog with a single email field. On first creation the field is filled from the
 * default preferences key my_email, and after recreation it is filled from the "email" entry saved
 * in onSaveInstanceState. The positive button gets its click listener only after the dialog is
 * shown, so a press hands the text to the presenter and does not close the dialog. The negative
 * button dismisses. The presenter reports a bad address through showInvalidEmail, and any call to
 * dismiss posts an EmailDialogDismissedEvent on the default EventBus.
 */
package com.belrelix.common.impl.fragment.dialog.settings.my_email;

import com.belrelix.common.R;
import org.greenrobot.eventbus.EventBus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrelix.common.impl.application.App;

import unnamed.BaseDialogFragment;
import unnamed.EmailDialogDismissedEvent;
import unnamed.MyEmailClickListener;
import unnamed.MyEmailPresenter;
import unnamed.MyEmailRunnable;
import unnamed.MyEmailShowListener;
import unnamed.MyEmailTouchClickListener;
import unnamed.MyEmailView;
import unnamed.ViewModule;
import unnamed.ViewUtils;

public class MyEmailDialog extends BaseDialogFragment<MyEmailView, MyEmailPresenter>
    implements MyEmailView {

  private Unbinder unbinder;
  @BindView(R.id.email_input) EditText emailInputView;

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    @SuppressLint("InflateParams")
    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_my_email, null, false);
    // Binding has to happen before emailInputView is used below. The returned Unbinder is released
    // in onDestroyView.
    unbinder = ButterKnife.bind(this, view);
    // A null savedInstanceState means a fresh dialog, so the stored preference is shown, or null
    // if none is stored. Otherwise the saved text is restored, which keeps unsaved edits across
    // recreation.
    emailInputView.setText(savedInstanceState == null
        ? App.getDefaultPreferences().getString("my_email", null)
        : savedInstanceState.getString("email"));

    builder.setTitle(R.string.my_email);
    builder.setView(view);
    // A null listener still creates the button. If a listener were set here, AlertDialog would
    // close itself on every positive click, even for an invalid address, so the real listener is
    // attached later in onDialogShow.
    builder.setPositiveButton(R.string.save, null);
    builder.setNegativeButton(R.string.cancel, MyEmailClickListener.create(this));
    AlertDialog dialog = builder.create();
    // getButton only returns the button once the dialog is shown, so the positive listener is
    // attached from this show callback.
    dialog.setOnShowListener(MyEmailShowListener.create(this, dialog));
    return dialog;
  }

  public void onCancelClick(DialogInterface dialog, int which) {
    dismiss();
  }

  public void onDialogShow(AlertDialog dialog, DialogInterface dialog1) {
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(MyEmailTouchClickListener.create(this));
  }

  public void onPositiveClick(View v) {
    getPresenter().onEmailChanged(emailInputView.getText());
  }

  @Override public void onStart() {
    super.onStart();
    // Posting through the input view with a 50 ms delay runs MyEmailRunnable after this start pass
    // has finished.
    emailInputView.postDelayed(MyEmailRunnable.create(this), 50L);
  }

  public void focusEmailInput() {
    ViewUtils.focusEditText(emailInputView, true);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("email", emailInputView.getText().toString());
  }

  @Override public void onDestroyView() {
    unbinder.unbind();
    super.onDestroyView();
  }

  @NonNull @Override protected ViewModule createModule() {
    return new ViewModule(this, new MyEmailPresenter(getBaseActivity()));
  }

  @Override public void showInvalidEmail() {
    emailInputView.setError(getString(R.string.invalid_email));
  }

  /**
   * Routing through this override means onCancelClick and any other caller both notify subscribers
   * after the dialog is gone.
   */
  @Override public void dismiss() {
    super.dismiss();
    EventBus.getDefault().post(new EmailDialogDismissedEvent());
  }
}
