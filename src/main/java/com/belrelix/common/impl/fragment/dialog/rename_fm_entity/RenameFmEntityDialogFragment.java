/*
 * Dialog for renaming a folder or document identified by an id. A static helper packs the id,
 * current name, optional message and kind into the arguments and shows the dialog. createModule
 * turns those arguments into the presenter. onCreateDialog fills the text field from the
 * presenter's name, schedules a delayed runnable and shows the message if one is given. Once the
 * dialog is shown, it replaces the Save button's click handling with one that routes to the
 * presenter. Both Save and the keyboard's done action call the presenter's onConfirm.
 */
package com.belrelix.common.impl.fragment.dialog.rename_fm_entity;

import com.belrelix.common.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import unnamed.BaseDialogFragment;
import unnamed.RenameFmEntityClickListener;
import unnamed.RenameFmEntityPresenter;
import unnamed.RenameFmEntityRunnable;
import unnamed.RenameFmEntityShowListener;
import unnamed.RenameFmEntityView;
import unnamed.ViewModule;
import unnamed.ViewUtils;

public class RenameFmEntityDialogFragment
        extends BaseDialogFragment<RenameFmEntityView, RenameFmEntityPresenter>
        implements TextView.OnEditorActionListener, RenameFmEntityView {

    @BindView(R.id.message)
    TextView msgView;

    @BindView(R.id.title)
    EditText titleEditText;

    private Unbinder unbinder;

    public static void showRenameDialog(FragmentManager fragmentManager, boolean isFolder, long id, String title) {
        // A null message leaves the message view as the layout sets it, because onCreateDialog
        // only changes it for non-empty text.
        showRenameDialogWithMessage(fragmentManager, isFolder, id, title, null);
    }

    public static void showRenameDialogWithMessage(FragmentManager fragmentManager, boolean isFolder, long id, String title, String message) {
        RenameFmEntityDialogFragment dialog = new RenameFmEntityDialogFragment();
        Bundle argument = new Bundle();
        argument.putLong("_id", id);
        // Holds the current name for both folders and documents, despite the key.
        argument.putString("newFolderTitle", title);
        argument.putString("message", message);
        argument.putBoolean("isFolder", isFolder);
        dialog.setArguments(argument);
        // Shows the dialog through the fragment manager under a fixed tag; the dialog itself is
        // built later, in onCreateDialog.
        dialog.show(fragmentManager, "RenameFmEntityDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Turns off dismissal by back press and outside touch, so the dialog closes only through
        // Cancel or the presenter.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rename_fm_entity, null, false);
        unbinder = ButterKnife.bind(this, view);
        // Requires the presenter from createModule to exist already, since its name pre-fills the
        // field.
        titleEditText.setText(getPresenter().getName());
        titleEditText.setOnEditorActionListener(this);
        // Runs the runnable about 300 ms after the dialog view is created, on the edit text's
        // handler.
        titleEditText.postDelayed(RenameFmEntityRunnable.create(this), 300);

        String message = getArguments().getString("message");
        if (!TextUtils.isEmpty(message)) {
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(message);
        }

        AlertDialog dialog = builder.setTitle(R.string.rename_dialog)
                .setView(view)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .create();

        // Dialog buttons exist only after the dialog is shown, so the Save override is installed
        // from the show listener.
        dialog.setOnShowListener(RenameFmEntityShowListener.create(this, dialog));
        return dialog;
    }

    public void showKeyboard() {
        ViewUtils.focusEditText(titleEditText, true);
    }

    public void bindPositiveButton(AlertDialog dialog, DialogInterface dialogInterface) {
        // Setting the listener on the Button itself bypasses AlertDialog's dismissing handler, so
        // the dialog stays open until the presenter decides.
        dialog.getButton(Dialog.BUTTON_POSITIVE)
                .setOnClickListener(RenameFmEntityClickListener.create(this));
    }

    @SuppressWarnings("unused,WeakerAccess")
    public void onSubmitClick(View view) {
        getPresenter().onConfirm();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected ViewModule createModule() {
        // Fragment arguments survive recreation, so the presenter is rebuilt with the same id,
        // kind and name.
        long id = getArguments().getLong("_id");
        String name = getArguments().getString("newFolderTitle");
        boolean isFolder = getArguments().getBoolean("isFolder");
        return new ViewModule(this, new RenameFmEntityPresenter(getBaseActivity(), id, isFolder, name));
    }

    @Override
    public String getInputText() {
        return titleEditText.getText().toString();
    }

    @Override
    public void showEmptyNameError(boolean isFolder) {
        // Fills the error text with the localized word for folder or document.
        String format = getString(R.string.error_empty_name,
                isFolder ? getString(R.string.folder) : getString(R.string.document));
        Toast.makeText(getContext(), format, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        // Only the done action is consumed; other actions return false so the default handling
        // continues.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // As with the Save button, the presenter closes the dialog once it accepts the name.
            getPresenter().onConfirm();
            result = true;
        }
        return result;
    }

    @OnClick(R.id.btnRemove)
    void onRemoveClick() {
        titleEditText.setText(null);
    }

}
