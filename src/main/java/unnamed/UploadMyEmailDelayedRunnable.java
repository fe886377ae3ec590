/*
 * Captures the upload dialog and a position fixed at creation, so a later run scrolls to that
 * position even if the caller's value has changed since.
 */
package unnamed;

import com.belrelix.common.impl.fragment.dialog.settings.upload_my_email.UploadMyEmailDialog;

public final class UploadMyEmailDelayedRunnable implements Runnable{
  private final UploadMyEmailDialog dialog;
  private final int position;

  private UploadMyEmailDelayedRunnable(UploadMyEmailDialog dialog, int position) {
    this.dialog = dialog;
    this.position = position;
  }

  public static Runnable create(UploadMyEmailDialog dialog, int position) {
    return new UploadMyEmailDelayedRunnable(dialog, position);
  }

  @Override
  public void run() {
    dialog.scrollTo(position);
  }
}
