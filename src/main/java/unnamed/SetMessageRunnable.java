/*
 * Applies a progress message event to its dialog's text when run; ProgressDialogFragment sends it
 * to the UI thread from its bus handler.
 */
package unnamed;

final class SetMessageRunnable implements Runnable {
  private final ProgressDialogFragment dialog;
  private final ProgressMessageEvent event;

  private SetMessageRunnable(ProgressDialogFragment dialog, ProgressMessageEvent event) {
    this.dialog = dialog;
    this.event = event;
  }

  public static Runnable create(ProgressDialogFragment dialog, ProgressMessageEvent event) {
    return new SetMessageRunnable(dialog, event);
  }

  @Override
  public void run() {
    dialog.setMessage(event);
  }
}
