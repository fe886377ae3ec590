/*
 * Asks the user to confirm a disconnect. On the positive button, it reports the cloud id back to
 * the target fragment if that fragment implements DisconnectListener. The id travels in the
 * fragment arguments, so it is still there after recreation.
 */
package unnamed;

import com.belrelix.common.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

public class DisconnectConfirmDialog extends AppCompatDialogFragment {
    public static void show(Fragment target, int cloudId) {
        DisconnectConfirmDialog dialog = new DisconnectConfirmDialog();

        Bundle args = new Bundle();
        args.putInt("CLOUD_TYPE", cloudId);
        dialog.setArguments(args);

        // The target fragment is how onConfirm later finds whom to notify; request code 0 is not
        // read here.
        dialog.setTargetFragment(target, 0);
        dialog.show(target.getFragmentManager(), "disconnectConfirmation");

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.confirm_disconnect);
        builder.setMessage(R.string.disconnect_message);
        builder.setPositiveButton(R.string.log_out, DisconnectClickListener.create(this));
        // A null listener leaves cancel to the dialog's default dismissal.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    /**
     * Targets that do not implement DisconnectListener get no callback.
     */
    void onConfirm(DialogInterface dialogInterface, int i) {
        Fragment target = getTargetFragment();
        if (target instanceof DisconnectListener) {
            ((DisconnectListener) target).onDisconnect(getArguments().getInt("CLOUD_TYPE"));
        }
    }

    public interface DisconnectListener {
        void onDisconnect(int cloudId);
    }
}
