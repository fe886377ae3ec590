/*
 * Concrete cloud presenter bound to CloudPreferenceView, adding nothing to CloudPresenter.
 */
package unnamed;

import com.belrelix.common.core.base.activity.BaseActivity;

public class CloudPresenterImpl extends CloudPresenter<CloudPreferenceView> {

    public CloudPresenterImpl(BaseActivity activity) {
        super(activity);
    }

}
