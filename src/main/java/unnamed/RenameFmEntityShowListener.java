/*
 * When the dialog is shown, calls the rename fragment's bindPositiveButton with the AlertDialog
 * captured at creation and the interface that fired. The fragment therefore works on the concrete
 * AlertDialog rather than only the bare interface, and instances are built only through create.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.belrelix.common.impl.fragment.dialog.rename_fm_entity.RenameFmEntityDialogFragment;

public final class RenameFmEntityShowListener implements DialogInterface.OnShowListener{
  private final RenameFmEntityDialogFragment fragment;
  private final AlertDialog dialog;

  private RenameFmEntityShowListener(RenameFmEntityDialogFragment fragment, AlertDialog dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  public static DialogInterface.OnShowListener create(RenameFmEntityDialogFragment fragment, AlertDialog dialog) {
    return new RenameFmEntityShowListener(fragment, dialog);
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    fragment.bindPositiveButton(dialog, dialogInterface);
  }
}
