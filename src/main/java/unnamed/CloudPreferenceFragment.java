/*
 * Concrete cloud settings screen; createModule pairs it with a new CloudPresenterImpl built on the
 * hosting activity.
 */
package unnamed;

public class CloudPreferenceFragment extends BaseCloudPreferenceFragment<CloudPreferenceView, CloudPresenterImpl>
        implements CloudPreferenceView {

    @Override
    protected ViewModule createModule() {
        return new ViewModule(this, new CloudPresenterImpl(getBaseActivity()));
    }

}
