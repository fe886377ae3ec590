/*
 * Turns a view click into a call to the email dialog's onPositiveClick with the clicked view;
 * instances come only from the static create factory.
 */
package unnamed;

import android.view.View;

import com.belrelix.common.impl.fragment.dialog.settings.my_email.MyEmailDialog;

public final class MyEmailTouchClickListener implements View.OnClickListener{
  private final MyEmailDialog dialog;

  private MyEmailTouchClickListener(MyEmailDialog dialog) {
    this.dialog = dialog;
  }

  public static View.OnClickListener create(MyEmailDialog dialog) {
    return new MyEmailTouchClickListener(dialog);
  }

  @Override
  public void onClick(View v) {
    dialog.onPositiveClick(v);
  }
}
