/*
 * Builds a non-cancelable confirm dialog whose texts and positive-event class travel in the
 * fragment arguments. newInstance packs them into a Bundle. createModule reads the event class
 * back to build the ConfirmPresenter. onCreateDialog reads the texts, fills blank button labels
 * with the OK and Cancel strings, and routes the positive button through PositiveClickListener to
 * onPositiveClick, which asks the presenter to post the event.
 */
package unnamed;

import com.belrelix.common.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class ConfirmDialogFragment extends BaseDialogFragment<ConfirmView, ConfirmPresenter> implements ConfirmView {

    public static ConfirmDialogFragment newInstance(String title, String message, String positive,
                                                    Class event) {
        // Leaves the negative text null, so onCreateDialog falls back to the cancel string, and
        // keeps the negative button shown.
        return newInstance(title, message, positive, null, true, event);
    }

    /**
     * do nothing on any button click in case when positiveEvent is null
     */
    public static ConfirmDialogFragment newInstance(String title, String message, String positive
            , String negative, boolean showNegativeButton,
                                                    Class positiveEvent) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        // The title goes under "newFolderTitle", the same key onCreateDialog reads, so both sides
        // must change together.
        bundle.putString("newFolderTitle", title);
        bundle.putString("message", message);
        bundle.putString("positiveText", positive);
        bundle.putString("negativeText", negative);
        bundle.putBoolean("showNegativeButton", showNegativeButton);
        bundle.putSerializable("positiveEvent", positiveEvent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ViewModule createModule() {
        Class event = (Class) getArguments().getSerializable("positiveEvent");
        return new ViewModule(this, new ConfirmPresenter(getBaseActivity(), event));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("newFolderTitle");
        String message = getArguments().getString("message");
        // Defaults to showing the negative button if the key is absent.
        boolean showNegativeButton = getArguments().getBoolean("showNegativeButton", true);
        String positive = getArguments().getString("positiveText");
        String negative = getArguments().getString("negativeText");
        // Empty or null labels fall back to resource strings, so callers may pass null for either
        // button.
        if (TextUtils.isEmpty(positive)) positive = getString(R.string.ok);
        if (TextUtils.isEmpty(negative)) negative = getString(R.string.cancel);
        // Back presses and outside taps can't close it, so only a button press ends the dialog.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, PositiveClickListener.create(this));
        // The negative button has no listener, so it only closes the dialog without posting
        // anything.
        if (showNegativeButton) builder.setNegativeButton(negative, null);
        return builder.create();
    }

    void onPositiveClick(DialogInterface dialog, int which) {
        getPresenter().firePositiveEvent();
    }
}
