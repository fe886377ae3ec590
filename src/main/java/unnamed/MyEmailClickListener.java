/*
 * Routes a dialog button click to the email dialog's onCancelClick, passing the dialog interface
 * and the button id through unchanged; instances come only from the static create factory.
 */
package unnamed;

import android.content.DialogInterface;

import com.belrelix.common.impl.fragment.dialog.settings.my_email.MyEmailDialog;

public final class MyEmailClickListener implements DialogInterface.OnClickListener{
  private final MyEmailDialog dialog;

  private MyEmailClickListener(MyEmailDialog dialog) {
    this.dialog = dialog;
  }

  public static DialogInterface.OnClickListener create(MyEmailDialog dialog) {
    return new MyEmailClickListener(dialog);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    dialog.onCancelClick(dialogInterface, which);
  }
}
