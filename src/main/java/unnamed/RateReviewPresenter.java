/*
 * Marks the app as rated in default preferences, then passes the activity to
 * AppHelper.openInPlayStore; the flag is written before the open is attempted.
 */
package unnamed;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.impl.application.App;

public class RateReviewPresenter extends BasePresenter<RateReviewView> {
  public RateReviewPresenter(BaseActivity activity) {
    super(activity);
  }

  public void markAsRated() {
    App.get().getComponent().getDefaultPreferences().edit().putBoolean("alreadyRated", true).apply();
    AppHelper.openInPlayStore(getActivity());
  }
}
