/*
 * Captures the upload dialog so that a later run dismisses it; it is built only through create,
 * and its run does the same as the dismiss runnable's.
 */
package unnamed;

import com.belrelix.common.impl.fragment.dialog.settings.upload_my_email.UploadMyEmailDialog;

public final class UploadMyEmailCancelRunnable implements Runnable{
  private final UploadMyEmailDialog dialog;

  private UploadMyEmailCancelRunnable(UploadMyEmailDialog dialog) {
    this.dialog = dialog;
  }

  public static Runnable create(UploadMyEmailDialog dialog) {
    return new UploadMyEmailCancelRunnable(dialog);
  }

  @Override
  public void run() {
    dialog.dismiss();
  }
}
