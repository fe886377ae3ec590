/*
 * Shows a dialog that collects an email address in two steps. The dialog fills the whole display
 * on phones and half its height on large devices. When the input is still invisible, the submit
 * button reveals it and opens the keyboard. Once the input is visible, the button validates the
 * address and asks the presenter to upload it. A keyboard listener, active only between onResume
 * and onPause, moves the locked scroll view so the form stays above the keyboard. After the
 * presenter reports success, the form is swapped for a success view and a dismiss runnable is
 * posted for two seconds later.
 */
package com.belrelix.common.impl.fragment.dialog.settings.upload_my_email;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import com.belrelix.common.R;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.common.core.widget.LockableScrollView;

import unnamed.BaseDialogFragment;
import unnamed.KeyboardVisibilityListener;
import unnamed.ProgressDialogFragment;
import unnamed.UploadMyEmailDelayedRunnable;
import unnamed.UploadMyEmailDismissRunnable;
import unnamed.UploadMyEmailPresenter;
import unnamed.UploadMyEmailTouchListener;
import unnamed.UploadMyEmailView;
import unnamed.ViewModule;
import unnamed.ViewUtils;

public class UploadMyEmailDialog extends BaseDialogFragment<UploadMyEmailView, UploadMyEmailPresenter>
    implements UploadMyEmailView {

  @BindView(R.id.scroll) LockableScrollView scrollView;
  @BindView(R.id.upload_email_success) View successView;
  @BindView(R.id.upload_email_image) ImageView imageView;
  @BindView(R.id.upload_email_desc) TextView descView;
  @BindView(R.id.email_input) EditText emailInputView;
  @BindView(R.id.upload_email_submit) Button submitView;

  private KeyboardVisibilityListener scrollHelper;
  private Unbinder unbinder;
  private Runnable dismissRunnable;

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The listener is created before the views are bound, and its callbacks can arrive after
    // unbind has set scrollView to null, hence the null checks.
    scrollHelper = new KeyboardVisibilityListener(getBaseActivity()) {
      @Override public void onKeyboardShown(int keyboardHeight) {
        if (scrollView != null) {
          scrollView.postDelayed(UploadMyEmailDelayedRunnable.create(UploadMyEmailDialog.this, keyboardHeight), 10);
        }
      }

      @Override public void onKeyboardHidden() {
        if (scrollView != null) {
          // Asking for Integer.MAX_VALUE requests the furthest offset, which jumps to the bottom
          // of the content once the keyboard closes.
          scrollView.scrollTo(0, Integer.MAX_VALUE);
        }
      }
    };
    boolean isTablet = getResources().getBoolean(R.bool.is_large_device);
    // A theme of 0 lets the builder use the context's default dialog theme. Phones get
    // FullScreenDialogTheme.
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), isTablet ? 0 : R.style.FullScreenDialogTheme);
    @SuppressLint("InflateParams")
    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_my_email, null,
        false);
    // Resources.getSystem() reports the whole display, not the app window. For example, a display
    // 1920 px high gives a minimum of 1920 on phones and 960 on large devices.
    view.setMinimumHeight(isTablet
        ? Resources.getSystem().getDisplayMetrics().heightPixels / 2
        : Resources.getSystem().getDisplayMetrics().heightPixels);
    unbinder = ButterKnife.bind(this, view);
    // User scrolling is locked here, and the keyboard callbacks move the content with scrollTo
    // instead.
    scrollView.setEnableScrolling(false);
    emailInputView.setOnTouchListener(UploadMyEmailTouchListener.create(this));
    builder.setView(view);
    return builder.create();
  }

  public boolean onEmailTouch(View v, MotionEvent event) {
    // Any validation error is cleared as soon as the field is pressed. Returning false lets the
    // EditText still handle the touch, so focus and cursor placement keep working.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      emailInputView.setError(null);
    }
    return false;
  }

  @Override public void onResume() {
    super.onResume();
    scrollHelper.setListening(true);
    // The window exists by onResume, so the soft input mode can be set here. ADJUST_RESIZE makes
    // the window resize for the keyboard rather than pan.
    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  @Override public void onPause() {
    scrollHelper.setListening(false);
    super.onPause();
  }

  @Override public void onDestroyView() {
    // Removing the pending dismiss runnable keeps it from running after the views have been
    // unbound.
    imageView.removeCallbacks(dismissRunnable);
    unbinder.unbind();
    super.onDestroyView();
  }

  @NonNull @Override protected ViewModule createModule() {
    return new ViewModule(this, new UploadMyEmailPresenter(getBaseActivity()));
  }

  @Override public void setProgressVisible(boolean progressVisible) {
    if (progressVisible) {
      ProgressDialogFragment.showProgress(
          getString(R.string.uploading),
          getFragmentManager()
      );
    } else {
      ProgressDialogFragment.dismissProgress(getFragmentManager());
    }
  }

  @Override public void showUploadDone() {
    scrollView.setVisibility(View.GONE);
    successView.setVisibility(View.VISIBLE);
    // The runnable is kept in a field so onDestroyView can cancel it if the dialog closes within
    // the 2000 ms.
    imageView.postDelayed(dismissRunnable = UploadMyEmailDismissRunnable.create(this), 2000);
  }

  /**
   * Called by the keyboard listener (through UploadMyEmailDelayedRunnable) to move the form up.
   */
  public void scrollTo(int offset) {
    scrollView.scrollTo(0, offset);
  }

  @Override public void setBannerVisible(boolean visible) {
    descView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @OnClick(R.id.upload_email_submit) void onSubmitClick() {
    // An invisible input means this is the first press. The button becomes a subscribe button, the
    // field and keyboard appear, and the banner is hidden.
    if (emailInputView.getVisibility() == View.INVISIBLE) {
      emailInputView.setVisibility(View.VISIBLE);
      submitView.setText(R.string.subscribe);
      ViewUtils.showKeyboard(emailInputView);
      setBannerVisible(false);
    } else {
      Editable editable = emailInputView.getText();
      // Only a valid address hides the keyboard and starts the upload. An invalid one sets an
      // error, which the next touch on the field clears.
      if (getPresenter().isEmailValid(editable)) {
        ViewUtils.hideKeyboard(emailInputView);
        emailInputView.setError(null);
        getPresenter().uploadEmail(editable.toString());
      } else {
        emailInputView.setError(getString(R.string.invalid_email));
      }
    }
  }

  @OnClick(R.id.upload_email_close) void onCloseClick() {
    // The keyboard is hidden before dismissing so it does not stay open over the screen
    // underneath.
    ViewUtils.hideKeyboard(emailInputView);
    dismiss();
  }
}
