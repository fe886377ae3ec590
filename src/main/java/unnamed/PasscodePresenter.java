/*
 * Presenter for the app passcode screen, which hands all PIN entry to AppPinCodeActivity and keeps
 * the result in default preferences under "password". Requests go out with code 8 and a mode
 * extra: mode 0 turns the passcode on, 2 changes it and 3 turns it off. onResult reads the mode
 * from the returned intent. It stores the new PIN for modes 0 and 2 and clears it for mode 3.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.impl.activity.pincode.app.AppPinCodeActivity;
import com.belrelix.common.impl.application.App;

class PasscodePresenter extends BasePresenter<PasscodeView>
implements BaseActivity.ActivityResultListener {

    public PasscodePresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onViewAttached(PasscodeView view, @Nullable Bundle savedInstanceState) {
        getActivity().addResultListener(this);
    }

    @Override
    protected void onViewDetached() {
        getActivity().removeResultListener(this);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Only request 8 with RESULT_OK changes anything. Cancelled results and other request
        // codes leave the stored passcode as it was, and a missing mode extra reads as -1 and is
        // ignored.
        switch (requestCode) {
            case 8:
                if (resultCode == Activity.RESULT_OK) {
                    switch (data.getIntExtra("mode", -1)) {
                        case 0:
                        case 2:
                            String password = data.getStringExtra("pinCode");
                            App.getDefaultPreferences().edit().putString("password", password).commit();
                            break;
                        case 3:
                            // Putting null removes the key, so isPasscodeSet then reports false;
                            // commit writes before returning, so the next read already sees it.
                            App.getDefaultPreferences().edit().putString("password", null).commit();
                            break;
                    }
                }
                break;
            default:
        }
    }

    public void setPasscodeEnabled(Object newValue) {
        Intent passcodeIntent = new Intent(getActivity(), AppPinCodeActivity.class);
        // A true value asks for a new PIN (mode 0), and false asks to remove it (mode 3).
        passcodeIntent.putExtra("mode",
                (((Boolean) newValue) ?
                        0 :
                        3));
        getActivity().startActivityForResult(passcodeIntent, 8);
    }

    public boolean isPasscodeSet() {
        // Null and empty stored values both count as no passcode.
        return !TextUtils.isEmpty(App.getDefaultPreferences().getString("password", null));
    }

    public void changePassword() {
        Intent passcodeIntent = new Intent(getActivity(), AppPinCodeActivity.class);
        passcodeIntent.putExtra("mode", 2);
        getActivity().startActivityForResult(passcodeIntent, 8);
    }

}
