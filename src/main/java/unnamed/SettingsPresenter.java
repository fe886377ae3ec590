/*
 * Carries out the settings screen's actions: web pages for FAQ, support and privacy policy, the
 * passcode screen, a store listing and the email dialog. Each screen opens by replacing main_fram
 * and adding the transaction to the back stack.
 */
package unnamed;

import com.belrelix.common.R;

import android.text.TextUtils;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.dialog.settings.my_email.MyEmailDialog;
import com.belrelix.common.impl.fragment.web.WebFragment;

public class SettingsPresenter<V extends SettingsView> extends BasePresenter<V> {

    public SettingsPresenter(BaseActivity activity) {
        super(activity);
    }

    public void openFaq() {
        // The page title comes from a string resource, and the back stack entry returns to
        // settings.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fram,
                        WebFragment.newInstance(getActivity().getString(R.string.faq), "https://vendor.example/android/faq/"))
                .addToBackStack("faq")
                .commit();
    }

    public void rateApp() {
        // Delegates to AppHelper with the current activity.
        AppHelper.openInPlayStore(getActivity());
    }

    public void openSupport() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fram,
                        WebFragment.newInstance(getActivity().getString(R.string.support), "http://vendor.example/support"))
                .addToBackStack("faq")
                .commit();
    }

    public void openPasscodeSettings() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fram, new PasscodeSettingsFragment())
                .addToBackStack("appPasswordSettings")
                .commit();
    }

    /**
     * True only when a non-empty "password" value is stored; a missing or empty value counts as no
     * passcode.
     */
    public boolean hasPassword() {
        String psw = App.getDefaultPreferences().getString("password", null);
        return !TextUtils.isEmpty(psw);
    }

    /**
     * SettingsFragment listens for EmailDialogDismissedEvent to refresh the email summary.
     */
    public void showMyEmailDialog() {
        new MyEmailDialog().show(getActivity().getSupportFragmentManager(), "MyEmailDialog");
    }
    public void openPrivacyPolicy() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fram,
                        WebFragment.newInstance(getActivity().getString(R.string.privacy_policy), "http://vendor.example/privacy/"))
                .addToBackStack("faq")
                .commit();
    }
}
