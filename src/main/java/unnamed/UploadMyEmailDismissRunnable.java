/*
 * Captures the upload dialog so that a later run dismisses it; the private constructor leaves
 * create as the only way to build an instance.
 */
package unnamed;

import com.belrelix.common.impl.fragment.dialog.settings.upload_my_email.UploadMyEmailDialog;

public final class UploadMyEmailDismissRunnable implements Runnable{
  private final UploadMyEmailDialog dialog;

  private UploadMyEmailDismissRunnable(UploadMyEmailDialog dialog) {
    this.dialog = dialog;
  }

  public static Runnable create(UploadMyEmailDialog dialog) {
    return new UploadMyEmailDismissRunnable(dialog);
  }

  @Override
  public void run() {
    dialog.dismiss();
  }
}
