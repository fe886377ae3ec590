/*
 * Captures the email dialog so that a later run asks it to focus its email input; create is the
 * only way to build one.
 */
package unnamed;

import com.belrelix.common.impl.fragment.dialog.settings.my_email.MyEmailDialog;

public final class MyEmailRunnable implements Runnable{
  private final MyEmailDialog dialog;

  private MyEmailRunnable(MyEmailDialog dialog) {
    this.dialog = dialog;
  }

  public static Runnable create(MyEmailDialog dialog) {
    return new MyEmailRunnable(dialog);
  }

  @Override
  public void run() {
    dialog.focusEmailInput();
  }
}
