/*
 * Base for PIN dialogs that inflates a title and a PIN entry into a non-cancelable AlertDialog and
 * passes each complete PIN to the subclass's onPinEntered. Both destroying the dialog's view and
 * pressing its cancel button finish the host activity, so the dialog and its screen close
 * together.
 */
package com.belrelix.common.impl.activity.pincode.file;

import com.belrelix.common.R;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.common.core.widget.PinEntryView;

import unnamed.PinCodeRetryRunnable;
import unnamed.ViewUtils;

public abstract class BaseFilePinCodeFragment extends AppCompatDialogFragment
        implements PinEntryView.PinEnterListener {

    private Unbinder unbinder;
    @BindView(R.id.pinCodeTitle)
    TextView titleView;
    @BindView(R.id.pinCodeEntry)
    PinEntryView pinView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_file_pin_code, null, false);
        // The unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        pinView.setFocusOnTouch(true);
        pinView.setOnPinEnterListener(this);


        // Posted on the entry view, so the runnable runs on the UI thread 300 ms after the dialog
        // is built.
        pinView.postDelayed(PinCodeRetryRunnable.create(this), 300);

        // A non-cancelable dialog ignores back and outside touches, which leaves back handling to
        // the host activity.
        builder.setView(rootView).setCancelable(false);
        return builder.create();
    }

    @Override
    public void onPinFilledChanged(boolean isFilled) {
    }

    /**
     * Shows the soft keyboard on the entry view.
     */
    public void clearPin() {
        pinView.showKeyboard();
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden while the activity's content view still exists; finishing after
        // super also ends the host when the dialog is dismissed.
        ViewUtils.hideKeyboard(getActivity().findViewById(android.R.id.content));
        unbinder.unbind();
        super.onDestroyView();
        getActivity().finish();
    }

    @OnClick(R.id.reportTextClearBtn)
    void onCancelClick() {
        getActivity().finish();
    }
}
