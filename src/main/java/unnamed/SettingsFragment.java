/*
 * Shows the settings preference screen and sends clicks on its known keys to the presenter.
 * Preferences load in onCreatePreferences and are looked up and wired in onCreateView. Between
 * onStart and onStop, the email summary is refreshed from shared preferences on
 * EmailDialogDismissedEvent.
 */
package unnamed;

import com.belrelix.common.R;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrelix.common.impl.application.App;

public abstract class SettingsFragment<V extends SettingsView, P extends SettingsPresenter<V>> extends BaseSettingsFragment<V, P> implements SettingsView {

    private Preference passcodePreference;
    private Preference emailPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // findPreference works here because PreferenceFragmentCompat calls onCreatePreferences
        // before onCreateView. Each key must exist in R.xml.settings, or the calls on the result
        // below fail with a NullPointerException.
        passcodePreference = findPreference("app_passcode");
        emailPreference = findPreference("my_email");

        // When no address is stored, the summary is null.
        emailPreference.setSummary(App.getDefaultPreferences().getString("my_email", null));

        passcodePreference.setOnPreferenceClickListener(this);
        emailPreference.setOnPreferenceClickListener(this);

        findPreference("faq").setOnPreferenceClickListener(this);
        findPreference("rate").setOnPreferenceClickListener(this);
        findPreference("support").setOnPreferenceClickListener(this);
        findPreference("privacy_policy").setOnPreferenceClickListener(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // The summary is recomputed on every start, so a passcode set on another screen shows
        // after returning.
        passcodePreference.setSummary(((SettingsPresenter) getPresenter()).hasPassword() ? R.string.passcode_on : R.string.passcode_off);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Listeners are cleared when the view is destroyed; onCreateView sets them again.
        passcodePreference.setOnPreferenceClickListener(null);
        emailPreference.setOnPreferenceClickListener(null);

        passcodePreference = null;
    }

    @Override
    protected int getTitleResId() {
        return R.string.settings;
    }

    //region interaction

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Keys not in the switch return false, leaving the click unhandled.
        boolean result = true;

        switch (preference.getKey()) {
            case "app_passcode": {
                getPresenter().openPasscodeSettings();
                break;
            }

            case "faq": {
                getPresenter().openFaq();
                break;
            }

            case "rate": {
                getPresenter().rateApp();
                break;
            }

            case "support": {
                getPresenter().openSupport();
                break;
            }

            case "privacy_policy": {
                getPresenter().openPrivacyPolicy();
                break;
            }

            case "my_email": {
                getPresenter().showMyEmailDialog();
                break;
            }

            default: {
                result = false;
            }
        }

        return result;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false rejects every preference value change, so none is persisted.
        return false;
    }

    //endregion

    //region EB subs
    @Subscribe
    public void refreshMyEmailUi(EmailDialogDismissedEvent eventObj) {
        // Re-reads the stored address after the email dialog closes.
        emailPreference.setSummary( App.getDefaultPreferences().getString("my_email", null) );
    }

    //endregion
}
