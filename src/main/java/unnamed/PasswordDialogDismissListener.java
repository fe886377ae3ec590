package unnamed;

import android.content.DialogInterface;

import com.belrelix.common.impl.activity.importpdf.ImportActivity;

/**
 * The password dialog's cancel button; it holds no state, so one instance serves every dialog.
 */
public final class PasswordDialogDismissListener implements DialogInterface.OnClickListener {
    private static final PasswordDialogDismissListener INSTANCE = new PasswordDialogDismissListener();

    private PasswordDialogDismissListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImportActivity.CheckPasswordFragment.onPasswordCancelled(dialog, which);
    }
}
