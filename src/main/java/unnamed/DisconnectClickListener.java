/*
 * Forwards the disconnect dialog's positive click to DisconnectConfirmDialog.onConfirm, passing
 * the dialog interface and button index unchanged.
 */
package unnamed;

import android.content.DialogInterface;

final class DisconnectClickListener implements DialogInterface.OnClickListener {
    private final DisconnectConfirmDialog dialog;

    private DisconnectClickListener(DisconnectConfirmDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static DialogInterface.OnClickListener create(DisconnectConfirmDialog dialog) {
        return new DisconnectClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.onConfirm(dialogInterface, i);
    }
}
