/*
 * Runs the upload-email dialog. On attach it shows the banner only when the package name contains
 * "ifax", and on start it rejoins a pending upload request under the shared key. uploadEmail
 * stores the address, resets the uploaded flag and starts the request with this presenter as the
 * listener. Success and failure end the same way, hiding progress and showing the done state.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import android.os.Bundle;
import android.text.Editable;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.impl.application.App;

public class UploadMyEmailPresenter extends BasePresenter<UploadMyEmailView> implements RequestListener<Void> {

  @Override
  protected void onViewAttached(UploadMyEmailView view, Bundle savedInstanceState) {
    bindView((UploadMyEmailView)view, savedInstanceState);
  }

  public UploadMyEmailPresenter(BaseActivity activity) {
    super(activity);
  }

  protected void bindView(UploadMyEmailView view, Bundle bundle) {
    getView().setBannerVisible(isIfaxApp());
  }

  @Override
  protected void onStarted() {
    // The key must match the one uploadEmail passes to execute, or a still-pending upload would
    // not report back here.
    getServiceHelper().addListenerIfPending(Void.class, "UploadMyEmailRequest", this);
  }

  public void onRequestStarted() {

  }

  @Override
  public void onRequestSuccess(Void result) {
    getView().setProgressVisible(false);
    getView().showUploadDone();
  }

  @Override
  public void onRequestFailure(SpiceException errorInfo) {
    getView().setProgressVisible(false);
    getView().showUploadDone();
  }

  public boolean isEmailValid(Editable s) {
    return EmailValidator.isValid(s.toString(), false);
  }

  public void uploadEmail(String email) {
    getView().setProgressVisible(true);
    App.getDefaultPreferences().edit().putString("my_email", email).apply();
    App.getDefaultPreferences().edit().putBoolean("isEmailUploaded", false).apply();
    getServiceHelper().execute(new UploadEmailRequest(email), "UploadMyEmailRequest", -1L, this);
  }

  private boolean isIfaxApp(){
    return App.get().getPackageName().contains("ifax");
  }
}
