/*
 * Runs a PIN screen whose flow is picked by the integer "mode" extra: mode 0 creates a PIN by
 * asking for it twice, modes 1 and 3 check the entry against the "password" value in the default
 * preferences, and mode 2 checks that stored PIN before running the create flow. Keypad clicks
 * reach addDigit and onDeleteClick, which update the entry view and copy each change into the
 * buffer for the current state (0 first entry, 1 repeat, 2 old PIN). When the entry view reports a
 * complete PIN, onPinEntered compares buffers and either moves to another state, signals an error,
 * or finishes with RESULT_OK carrying "pinCode" and "mode". The state and all three buffers are
 * written to the saved-instance bundle and read back in onCreate.
 */
package com.belrelix.common.impl.activity.pincode.app;

import com.belrelix.common.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrelix.common.core.widget.PinEntryView;
import com.belrelix.common.core.widget.PincodeKeyboardView;
import com.belrelix.common.impl.application.App;

public class AppPinCodeActivity extends AppCompatActivity implements PinEntryView.PinEnterListener,
        PincodeKeyboardView.OnKeyboardClickListener {

    @BindView(R.id.pinCodeTitle)
    TextView mTitleView;
    @BindView(R.id.pinCodeEntry)
    PinEntryView mPinEntryView;
    @BindView(R.id.keyboardView)
    PincodeKeyboardView keyboardView;

    /**
     * The buffers are final and reset with delete(0, length) instead of being replaced; addDigit
     * keeps each one at four characters or fewer.
     */
    private final StringBuilder oldPassword = new StringBuilder();
    private final StringBuilder enteredPassword = new StringBuilder();
    private final StringBuilder reEnteredPassword = new StringBuilder();

    /**
     * -1 means unset: mode comes from the intent, and state comes from the saved bundle or from
     * initState.
     */
    private int mode = -1;
    private int state = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "mode" extra reads as -1, and creation is aborted.
        int mode = getIntent().getIntExtra("mode", -1);

        if (mode == -1) {
            throw new IllegalArgumentException("Wrong mode!");
        }

        this.mode = mode;

        // Restored before initState runs, so initState leaves a restored state alone and
        // updateTitle refills the entry view from the restored buffer.
        if (savedInstanceState != null) {
            state = savedInstanceState.getInt("state", -1);
            oldPassword.append(savedInstanceState.getString("oldPassword"));
            enteredPassword.append(savedInstanceState.getString("enteredPassword"));
            reEnteredPassword.append(savedInstanceState.getString("reEnteredPassword"));
        }

        setContentView(R.layout.activity_app_pin_code);
        ButterKnife.bind(this);

        mPinEntryView.setOnPinEnterListener(this);
        PincodeKeyboardView keyboard = (PincodeKeyboardView) findViewById(R.id.keyboardView);
        keyboard.setOnKeyboardClickListener(this);

        // initState must run before updateTitle, because updateTitle throws while state is still
        // -1.
        initState();
        updateTitle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state", state);
        outState.putString("oldPassword", oldPassword.toString());
        outState.putString("enteredPassword", enteredPassword.toString());
        outState.putString("reEnteredPassword", reEnteredPassword.toString());
    }

    @Override
    public void addDigit(String digit) {
        // The view always gets the digit, but the buffer ignores digits past the fourth; for
        // example, a fifth "7" typed during state 0 changes only the view.
        mPinEntryView.appendText(digit);

        switch (state) {
            case 0:
                if (enteredPassword.length() < 4) {
                    enteredPassword.append(digit);
                }
                break;
            case 1:
                if (reEnteredPassword.length() < 4) {
                    reEnteredPassword.append(digit);
                }
                break;
            case 2:
                if (oldPassword.length() < 4) {
                    oldPassword.append(digit);
                }
                break;
            default:
                throw new IllegalStateException("Wrong state!");
        }
    }

    @Override
    public void onOkClick() {
        // nothing to do here, required by the keyboard listener
    }

    @Override
    public void onDeleteClick() {
        // Delete on an empty entry acts as back and leaves the screen; otherwise the view and the
        // active buffer each lose one character.
        if (mPinEntryView.getText().length() == 0) {
            onBackPressed();
        } else {
            mPinEntryView.deleteLast();
            switch (state) {
                case 0:
                    if (enteredPassword.length() > 0) {
                        enteredPassword.deleteCharAt(enteredPassword.length() - 1);
                    }
                    break;
                case 1:
                    if (reEnteredPassword.length() > 0) {
                        reEnteredPassword.deleteCharAt(reEnteredPassword.length() - 1);
                    }
                    break;
                case 2:
                    if (oldPassword.length() > 0) {
                        oldPassword.deleteCharAt(oldPassword.length() - 1);
                    }
                    break;
                default:
                    throw new IllegalStateException("Wrong state!");
            }
        }
    }

    @Override
    public void onPinEntered(String pin) {
        // errorMessageId starts as pin_wrong, so any failed comparison triggers feedback; -1 marks
        // a successful step that must not shake.
        boolean isCorrectInput = false;
        int errorMessageId = R.string.pin_wrong;

        boolean hasToFinish = false;
        switch (mode) {
            case 0:
                switch (state) {
                    // First entry accepted as-is: the view is cleared and state 1 asks for the
                    // same digits again.
                    case 0:
                        isCorrectInput = true;
                        errorMessageId = -1;
                        mPinEntryView.clearText();
                        state = 1;
                        updateTitle();
                        break;
                    case 1:
                        isCorrectInput = enteredPassword.toString().equals(reEnteredPassword.toString());
                        hasToFinish = isCorrectInput;
                        if (!isCorrectInput) {
                            // On a mismatch only the repeat buffer is cleared, so the first entry
                            // stays and the user repeats it again.
                            reEnteredPassword.delete(0, reEnteredPassword.length());
                            errorMessageId = R.string.pin_mismatch;
                        }
                        break;
                    default:
                        throw new IllegalStateException("Impossible case");
                }
                break;
            case 1:
            case 3:
                // A missing stored PIN reads as null, and equals then returns false, so no entry
                // is accepted.
                isCorrectInput = enteredPassword.toString()
                        .equals(App.getDefaultPreferences().getString("password", null));
                hasToFinish = isCorrectInput;
                if (!isCorrectInput) {
                    // A wrong PIN clears the buffer for another try, and the state does not
                    // change.
                    enteredPassword.delete(0, enteredPassword.length());
                }
                break;
            case 2:
                switch (state) {
                    case 0:
                        isCorrectInput = true;
                        errorMessageId = -1;
                        mPinEntryView.clearText();
                        state = 1;
                        updateTitle();
                        break;
                    case 1:
                        isCorrectInput = enteredPassword.toString().equals(reEnteredPassword.toString());
                        hasToFinish = isCorrectInput;
                        if (!isCorrectInput) {
                            errorMessageId = R.string.pin_mismatch;
                            reEnteredPassword.delete(0, reEnteredPassword.length());
                        }
                        break;
                    case 2:
                        // Mode 2 begins in state 2; once the old PIN matches, state becomes 0 and
                        // the rest of the flow matches mode 0.
                        isCorrectInput = oldPassword.toString()
                                .equals(App.getDefaultPreferences().getString("password", null));
                        if (isCorrectInput) {
                            errorMessageId = -1;
                            mPinEntryView.clearText();
                            state = 0;
                            updateTitle();
                        } else {
                            oldPassword.delete(0, oldPassword.length());
                        }
                        break;
                    default:
                        throw new IllegalStateException("Impossible case");
                }
                break;
            default:
                throw new IllegalStateException("Wrong mode!");
        }

        // The reported PIN is the string from the entry view, not a buffer.
        if (hasToFinish) {
            Intent result = new Intent();
            result.putExtra("pinCode", pin);
            result.putExtra("mode", mode);
            setResult(Activity.RESULT_OK, result);
            finish();
        } else if (errorMessageId != -1) {
            mPinEntryView.clearText();
            mPinEntryView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));

            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300);
        }
    }

    @Override
    public void onPinFilledChanged(boolean isFilled) {
        // A filled entry labels the key as clearing a digit; otherwise it reads as cancel, which
        // matches onDeleteClick leaving on an empty entry.
        keyboardView.setCancelText(isFilled ? getString(R.string.clear_digit) : getString(R.string.cancel));
    }

    private void updateTitle() {
        switch (state) {
            case 0:
                // State 0 is the create prompt in modes 0 and 2 and the plain enter prompt in
                // modes 1 and 3.
                mTitleView.setText(mode == 0 ? R.string.create_pin :
                        mode == 2 ? R.string.create_new_pin : R.string.enter_pin);
                // Refilling the view from the buffer keeps the view and the buffer in step after a
                // state change or recreation.
                mPinEntryView.setText(enteredPassword);
                break;
            case 1:
                mTitleView.setText(R.string.repeat_pin);
                mPinEntryView.setText(reEnteredPassword);
                break;
            case 2:
                mTitleView.setText(R.string.enter_old_pin);
                mPinEntryView.setText(oldPassword);
                break;
            default:
                throw new IllegalStateException("Wrong state!");
        }
    }

    private void initState() {
        // Runs only when no state was restored, so a recreated screen resumes its current step.
        if (state == -1) {
            switch (mode) {
                case 0:
                case 1:
                case 3:
                    state = 0;
                    break;
                case 2:
                    state = 2;
                    break;
                default:
                    throw new IllegalStateException("Wrong mode!");
            }
        }
    }
}
