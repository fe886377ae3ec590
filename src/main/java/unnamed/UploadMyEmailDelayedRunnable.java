package unnamed;

import com.belrelix.common.impl.fragment.dialog.settings.upload_my_email.UploadMyEmailDialog$1;

/**
 * Captures the position at creation, so the delayed call to onDelayed receives that value rather
 * than a later one.
 */
public final class UploadMyEmailDelayedRunnable implements Runnable{
  private final UploadMyEmailDialog$1 dialog;
  private final int position;

  private UploadMyEmailDelayedRunnable(UploadMyEmailDialog$1 dialog, int position) {
    this.dialog = dialog;
    this.position = position;
  }

  public static Runnable create(UploadMyEmailDialog$1 dialog, int position) {
    return new UploadMyEmailDelayedRunnable(dialog, position);
  }

  @Override
  public void run() {
    dialog.onDelayed(position);
  }
}
