/*
 * Passcode settings screen with an on/off switch and a change-PIN entry. Toggling the switch or
 * tapping change only asks the presenter to open the PIN screen. The switch itself is set from the
 * stored passcode in onResume, so it shows the outcome of that screen rather than the tap.
 */
package unnamed;

import com.belrelix.common.R;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;

public class PasscodeSettingsFragment extends BaseSettingsFragment<PasscodeView, PasscodePresenter> implements PasscodeView {

    private SwitchPreferenceCompat passcodePref;
    private Preference changePasswordPref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.passcode_settings);
        passcodePref = (SwitchPreferenceCompat) findPreference("passcode");
        changePasswordPref = findPreference("changePasswordCode");
        passcodePref.setOnPreferenceChangeListener(this);
        changePasswordPref.setOnPreferenceClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after returning from the PIN screen, so the switch reflects a completed or
        // cancelled request.
        syncPasscodeSwitch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        passcodePref.setOnPreferenceChangeListener(null);
        changePasswordPref.setOnPreferenceClickListener(null);
        passcodePref = null;
        changePasswordPref = null;
    }

    @Override
    protected ViewModule createModule() {
        return new ViewModule(this, new PasscodePresenter(getBaseActivity()));
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_passcode;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Keys other than changePasswordCode are reported as unhandled.
        boolean handled = false;
        switch (preference.getKey()) {
            case "changePasswordCode": {
                getPresenter().changePassword();
                handled = true;
                break;
            }
            default:
        }
        return handled;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean handled = true;
        switch (preference.getKey()) {
            case "passcode": {
                getPresenter().setPasscodeEnabled(newValue);
                // Returning false rejects the toggle and leaves the switch unchanged until
                // syncPasscodeSwitch reads the stored result on resume; any other key accepts its
                // change.
                handled = false;
                break;
            }
            default:
        }
        return handled;
    }

    private void syncPasscodeSwitch() {
        // The listener is off while the switch is set from stored state and is attached again
        // afterwards, so this update cannot go through onPreferenceChange.
        passcodePref.setOnPreferenceChangeListener(null);
        passcodePref.setChecked(getPresenter().isPasscodeSet());
        passcodePref.setOnPreferenceChangeListener(this);
    }

}
