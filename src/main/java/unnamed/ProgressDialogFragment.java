/*
 * Shows a full-screen-height progress dialog under the tag "progressDialog" whose message can
 * change while it is shown. showProgress packs the message into the arguments and adds the
 * fragment with a commit that tolerates saved state; dismissProgress finds it by the same tag.
 * While the dialog exists, the fragment listens on EventBus for ProgressMessageEvent and applies
 * the text on the UI thread through SetMessageRunnable.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.belrelix.common.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ProgressDialogFragment extends AppCompatDialogFragment {

    private TextView messageView;

    public static void showProgress(String message, FragmentManager manager) {
        // Cancelable unless the caller uses the three-argument form.
        showProgress(message, manager, true);
    }

    public static void showProgress(String message, FragmentManager manager, boolean cancelable) {
        ProgressDialogFragment soundDialog = new ProgressDialogFragment();
        soundDialog.setCancelable(cancelable);
        Bundle args = new Bundle();
        args.putString("MESSAGE", message);
        soundDialog.setArguments(args);
        // Goes through the overridden show below, so it works even after the activity has saved
        // its state.
        soundDialog.show(manager, "progressDialog");
    }

    public static void dismissProgress(FragmentManager manager) {
        // Finds the dialog by the fixed tag; with none shown, nothing happens.
        ProgressDialogFragment dialog = (ProgressDialogFragment) manager
                .findFragmentByTag("progressDialog");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Paired with EventBus.getDefault().unregister(this) in onDismiss.
        EventBus.getDefault().register(this);
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext(), R.style.ProgressDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null, false);
        // The minimum height is the whole display height in pixels, taken from the system
        // resources.
        view.setMinimumHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
        messageView = (TextView) view.findViewById(android.R.id.message);
        messageView.setText(getArguments().getString("MESSAGE"));
        alert.setView(view);
        return alert.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Ends the bus registration made in onCreateDialog before the base class dismisses.
        EventBus.getDefault().unregister(this);
        super.onDismiss(dialog);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onMessageEvent(ProgressMessageEvent m) {
        // Events arriving after the fragment is detached are ignored; the bus may call this off
        // the UI thread, hence runOnUiThread.
        if (isAdded()) {
            getActivity().runOnUiThread(SetMessageRunnable.create(this, m));
        }
    }

    void setMessage(ProgressMessageEvent m) {
        // messageView is set in onCreateDialog, so this needs the dialog to have been created.
        messageView.setText(m.message);
    }
}
