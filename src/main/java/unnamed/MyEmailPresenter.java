/*
 * Validates an edited email. On success it stores the email in default preferences, starts an
 * upload when the email changed and closes the view; invalid input only shows an error.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.impl.application.App;

public class MyEmailPresenter extends BasePresenter<MyEmailView> {
  public MyEmailPresenter(BaseActivity activity) {
    super(activity);
  }

  public void onEmailChanged(Editable s) {
    if (EmailValidator.isValid(s.toString(), true)) {
      saveEmail(s.toString());
    } else {
      getView().showInvalidEmail();
    }
  }

  private void saveEmail(String email) {
    // The old value is read before the write so the change check compares against it; a missing
    // key reads as empty.
    String oldEmail = App.getDefaultPreferences().getString("my_email", "");
    App.getDefaultPreferences().edit().putString("my_email", email).apply();
    if (!oldEmail.equals(email) && !TextUtils.isEmpty(email)) {
      App.getDefaultPreferences().edit().putBoolean("isEmailUploaded", false).apply();
      getServiceHelper().execute(new UploadEmailRequest(email), "UploadMyEmailRequest", -1L, null);
    }
    getView().dismiss();
  }
}
