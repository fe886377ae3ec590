/*
 * Passes touch events on a view to the upload dialog's onEmailTouch and returns its result, so the
 * dialog decides whether the touch is consumed; instances come only from create.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.belrelix.common.impl.fragment.dialog.settings.upload_my_email.UploadMyEmailDialog;

public final class UploadMyEmailTouchListener implements View.OnTouchListener{
  private final UploadMyEmailDialog dialog;

  private UploadMyEmailTouchListener(UploadMyEmailDialog dialog) {
    this.dialog = dialog;
  }

  public static View.OnTouchListener create(UploadMyEmailDialog dialog) {
    return new UploadMyEmailTouchListener(dialog);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return dialog.onEmailTouch(v, event);
  }
}
