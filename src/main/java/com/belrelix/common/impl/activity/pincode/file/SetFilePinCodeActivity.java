/*
 * Shows a PIN dialog for a single file or folder identified by "_id". Mode 0 asks for a new PIN
 * twice and returns it once both entries match, mode 1 checks the entry against the "oldPassword"
 * extra, and any other mode except -1 ignores entries. A success ends the activity with RESULT_OK,
 * "pinCode" and "_id".
 */
package com.belrelix.common.impl.activity.pincode.file;

import com.belrelix.common.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;

import unnamed.ViewUtils;

public class SetFilePinCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check stops a second dialog from being shown when the activity is recreated.
        if (getSupportFragmentManager().findFragmentByTag("SetFilePinCodeFragment") == null) {
            SetFilePinCodeFragment.newInstance(getIntent()).show(getSupportFragmentManager(), "SetFilePinCodeFragment");
        }
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        ViewUtils.hideKeyboard(findViewById(android.R.id.content));
        super.onDestroy();
    }

    public static class SetFilePinCodeFragment extends BaseFilePinCodeFragment {

        public static SetFilePinCodeFragment newInstance(Intent intent) {
            SetFilePinCodeFragment fragment = new SetFilePinCodeFragment();
            Bundle args = new Bundle();
            args.putInt("mode", intent.getIntExtra("mode", -1));
            // A missing id defaults to -1, which onCreate then rejects.
            args.putLong("_id", intent.getLongExtra("_id", -1));
            args.putString("oldPassword", intent.getStringExtra("oldPassword"));
            args.putBoolean("isFolder", intent.getBooleanExtra("isFolder", false));
            fragment.setArguments(args);
            return fragment;
        }

        private int mode;
        private long id;
        private String oldPassword;
        private String firstEntry;
        /**
         * False unless the extra says otherwise; it only chooses between the folder and document
         * wording of the title.
         */
        private boolean isFolder;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mode = getArguments().getInt("mode", -1);
            if (mode == -1) {
                throw new IllegalArgumentException("Wrong mode!");
            }
            id = getArguments().getLong("_id");
            if (id == -1) {
                throw new IllegalArgumentException("Wrong entity id!");
            }
            isFolder = getArguments().getBoolean("isFolder", false);
            oldPassword = getArguments().getString("oldPassword");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The views are bound inside super.onCreateDialog, so the title can only be set after
            // it returns.
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            updateTitle();
            return dialog;
        }

        @Override
        public void onPinEntered(String pin) {
            switch (mode) {
                case -1:
                    throw new IllegalStateException("Wrong mode!");
                case 0:
                    // An empty firstEntry means this is the first step; for example, entering
                    // "1234" stores it, clears the view and switches the title to the confirm
                    // prompt.
                    if (TextUtils.isEmpty(firstEntry)) {
                        firstEntry = pin;
                        pinView.clearText();
                        updateTitle();
                    } else {
                        if (firstEntry.equals(pin)) {
                            finishWithResult(pin);
                        } else {
                            // firstEntry is kept, so after a mismatch only the confirmation has to
                            // be entered again.
                            showMismatch();
                        }
                    }
                    break;
                case 1:
                    if (oldPassword.equals(pin)) {
                        finishWithResult(pin);
                    } else {
                        showMismatch();
                    }
                    break;
                default:
                    break;
            }
        }

        private void showMismatch() {
            pinView.clearText();
            pinView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300);
        }

        private void updateTitle() {
            int textRes;
            // The confirm prompt appears only once the first entry holds at least four characters;
            // until then the title follows mode and isFolder.
            if (!TextUtils.isEmpty(firstEntry) && firstEntry.length() >= 4) {
                textRes = R.string.confirm_pin;
            } else if (mode == 0) {
                textRes = isFolder ? R.string.create_pin_for_folder : R.string.create_pin_for_document;
            } else {
                textRes = isFolder ? R.string.unlock_folder : R.string.unlock_document;
            }
            titleView.setText(textRes);
        }

        private void finishWithResult(String result) {
            Intent data = new Intent();
            // Only mode 0 returns the PIN; in mode 1 "pinCode" is null, and "_id" says which item
            // was checked.
            data.putExtra("pinCode", mode != 0 ? null : result);
            data.putExtra("_id", id);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }
}
