/*
 * Adapts the dialog button callback to the import screen's password fragment: create binds one
 * fragment, and each click passes the dialog and button id to onPasswordConfirmed.
 */
package unnamed;

import android.content.DialogInterface;

import com.belrelix.common.impl.activity.importpdf.ImportActivity;

/**
 * The password dialog's confirm button.
 */
public final class PasswordDialogClickListener implements DialogInterface.OnClickListener {
    private final ImportActivity.CheckPasswordFragment fragment;

    private PasswordDialogClickListener(ImportActivity.CheckPasswordFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(ImportActivity.CheckPasswordFragment fragment) {
        return new PasswordDialogClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is passed on unchanged, so the fragment can tell which button fired.
        fragment.onPasswordConfirmed(dialog, which);
    }
}
