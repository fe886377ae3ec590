/*
 * Forwards the show event to the email dialog along with the AlertDialog captured at creation. The
 * handler thus gets both the concrete dialog and the interface that fired, and instances are built
 * only through create.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.belrelix.common.impl.fragment.dialog.settings.my_email.MyEmailDialog;

public final class MyEmailShowListener implements DialogInterface.OnShowListener{
  private final MyEmailDialog dialog;
  private final AlertDialog alertDialog;

  private MyEmailShowListener(MyEmailDialog dialog, AlertDialog alertDialog) {
    this.dialog = dialog;
    this.alertDialog = alertDialog;
  }

  public static DialogInterface.OnShowListener create(MyEmailDialog dialog, AlertDialog alertDialog) {
    return new MyEmailShowListener(dialog, alertDialog);
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    dialog.onDialogShow(alertDialog, dialogInterface);
  }
}
