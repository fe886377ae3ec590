/*
 * Forwards the confirm dialog's positive-button click, with the dialog and button index, to
 * ConfirmDialogFragment.onPositiveClick on the fragment given to create.
 */
package unnamed;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
  private final ConfirmDialogFragment dialog;

  private PositiveClickListener(ConfirmDialogFragment dialog) {
    this.dialog = dialog;
  }

  public static DialogInterface.OnClickListener create(ConfirmDialogFragment dialog) {
    return new PositiveClickListener(dialog);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.dialog.onPositiveClick(dialog, which);
  }
}
