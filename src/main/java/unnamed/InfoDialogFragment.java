/*
 * Shows a one-button alert whose title and message travel in the fragment arguments. The
 * resource-id factory resolves both strings through the application object before packing them.
 * onCreateDialog reads them back, and showDialog adds the fragment through its own transaction
 * instead of show().
 */
package unnamed;

import com.belrelix.common.R;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.belrelix.common.impl.application.App;

public class InfoDialogFragment extends AppCompatDialogFragment {
    public static InfoDialogFragment newInstance(int title, int message) {
        return newInstance(App.get().getString(title), App.get().getString(message));
    }

    public static InfoDialogFragment newInstance(String title, String message) {
        InfoDialogFragment fragment = new InfoDialogFragment();
        Bundle bundle = new Bundle();
        // Uses the same "newFolderTitle" key that onCreateDialog reads below.
        bundle.putString("newFolderTitle", title);
        bundle.putString("message", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("newFolderTitle");
        String message = getArguments().getString("message");

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    public void showDialog(FragmentManager fragmentManager, String fragmentTag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, fragmentTag);
        // Unlike a plain commit, this doesn't throw after the activity has saved its state; the
        // added dialog may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
