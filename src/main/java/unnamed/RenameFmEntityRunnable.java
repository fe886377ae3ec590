/*
 * Holds the rename dialog fragment so that a later run calls its showKeyboard; the private
 * constructor means instances come only from the static create factory.
 */
package unnamed;

import com.belrelix.common.impl.fragment.dialog.rename_fm_entity.RenameFmEntityDialogFragment;

public final class RenameFmEntityRunnable implements Runnable{
  private final RenameFmEntityDialogFragment fragment;

  private RenameFmEntityRunnable(RenameFmEntityDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(RenameFmEntityDialogFragment fragment) {
    return new RenameFmEntityRunnable(fragment);
  }

  @Override
  public void run() {
    fragment.showKeyboard();
  }
}
