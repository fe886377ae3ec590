/*
 * Presenter behind the cloud settings screen, keeping connection state in a FragmentGroup indexed
 * by cloud number. It listens for activity results while its view is attached and forwards them to
 * that group. It starts and stops the group with its own lifecycle, and asks the view to refresh
 * summaries on attach and after auth state changes.
 */
package unnamed;

import com.octo.android.robospice.persistence.exception.SpiceException;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.belrelix.common.core.base.activity.BaseActivity;

public abstract class CloudPresenter<V extends CloudView> extends SettingsPresenter<V>
        implements BaseActivity.ActivityResultListener, CloudStorage.StorageHost {

    /**
     * Single source of connection state: isCloudConnected, selectCloud and disconnectCloud all
     * query or change it by the same index.
     */
    private final FragmentGroup resultHelper = new FragmentGroup(this);

    public CloudPresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onViewAttached(V view, @Nullable Bundle savedInstanceState) {
        // Registered on attach and removed on detach, so results reach the group only while a view
        // exists.
        getActivity().addResultListener(this);
        getView().updateSummaries();
    }

    @Override
    protected void onStarted() {
        resultHelper.startAll();
    }

    @Override
    protected void onStopped() {
        resultHelper.stopAll();
    }

    @Override
    protected void onViewDetached() {
        getActivity().removeResultListener(this);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        resultHelper.dispatchActivityResult(requestCode, resultCode, data);
    }




    @Override
    public void setAuthState(int requestCode) {
        getView().updateSummaries();
    }

    @Override
    public void onAuthorized() {
    }

    @Override
    public void onUnauthorized() {
        getView().updateSummaries();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void showError(SpiceException errorInfo) {
    }


    public void selectCloud(int cloud) {
        if (ReviewController.isActive()) {
            // a connected cloud asks the view to confirm disconnecting, otherwise it gets connected
            if (resultHelper.isFragmentActive(cloud)) {
                getView().onCloudSelected(cloud);
            } else {
                resultHelper.pauseFragment(cloud);
            }
        } else {
            // Taken whenever ReviewController.isActive() is false; the cloud index is ignored in
            // this branch.
            ViewPagerHelper.init();
        }
    }

    public boolean isCloudConnected(int cloud) {
        return resultHelper.isFragmentActive(cloud);
    }

    public void disconnectCloud(int cloud) {
        resultHelper.destroyFragment(cloud);
    }

}
