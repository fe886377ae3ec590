/*
 * Base screen that builds a per-activity dependency component from the application's component,
 * ties a request manager to the start and stop cycle, and runs a review-prompt helper from
 * creation to destruction. performRequest runs a cached config task on that manager and, on
 * success, hands the result's limit and config to the rate-review prompter. Activity results are
 * passed on to registered listeners. The back key is held back when the fragment in main_fram is
 * Dismissible and reports itself dismissible.
 */
package com.belrelix.common.core.base.activity;

import com.belrelix.common.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.belrelix.common.core.WorkService;
import com.belrelix.common.core.base.application.BaseApplication;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppComponent;
import unnamed.CachedConfigTask;
import unnamed.DaggerFeatureComponent;
import unnamed.Dismissible;
import unnamed.ExtendedRateReviewConfig;
import unnamed.FeatureComponent;
import unnamed.ComponentHost;
import unnamed.RateReviewPrompter;
import unnamed.ResultListener;
import unnamed.ReviewFacade;

public abstract class BaseActivity extends AppCompatActivity implements ComponentHost, ResultListener {

    /**
     * Receives every onActivityResult in registration order; a listener added twice is called
     * twice, and no listener may add or remove listeners from inside onResult, because the list is
     * being iterated at that moment.
     */
    private final List<ActivityResultListener> listeners = new ArrayList<>();
    private FeatureComponent component;
    public final SpiceManager spiceManager = new SpiceManager(WorkService.class);
    private ReviewFacade lifecycleHelper;

    protected FeatureComponent createComponent() {
        return DaggerFeatureComponent.builder()
                .setDependencies(getAppComponent())
                .build();
    }

    public FeatureComponent getComponent() {
        return component;
    }

    @Override
    public Object getHostedComponent() {
        return getComponent();
    }

    protected AppComponent getAppComponent() {
        return ((BaseApplication) getApplication()).getComponent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate so that fragments restored during super.onCreate can already
        // reach the component through getHostedComponent.
        component = createComponent();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper must exist before attachPresenter runs, since attachPresenter starts it with
        // this activity as both arguments; onDestroy later stops it.
        lifecycleHelper = new ReviewFacade(this);
        attachPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The manager is started in onStart and asked to stop in onStop, so it is bound only while
        // the activity is started.
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
    }

    @Override
    protected void onStop() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleHelper.stop();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fram);
        // Back is passed on only when the fragment is absent, is not Dismissible, or its
        // isDismissible returns false; a true result swallows the press.
        if (fragment == null || !(fragment instanceof Dismissible) || !((Dismissible) fragment).isDismissible()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResultListener listener : listeners) {
            listener.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResult(int requestCode, boolean completed, String trialLeft, String message) {
        // To be overridden by subclasses if needed
    }

    public void addResultListener(ActivityResultListener listener) {
        listeners.add(listener);
    }

    public void removeResultListener(ActivityResultListener listener) {
        listeners.remove(listener);
    }

    public void performRequest(int limit) {
        // On success the prompter decides whether to show anything; a failure is only logged, and
        // the caller gets no callback.
        spiceManager.execute(new CachedConfigTask(limit), new RequestListener<CachedConfigTask.ConfigResult>() {
            @Override
            public void onRequestSuccess(CachedConfigTask.ConfigResult result) {
                showFragment(result.limit, result.config);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Log.e("BaseActivity", "onRequestFailure: ", spiceException);
            }
        });
    }

    void showFragment(int limit, ExtendedRateReviewConfig config) {
        RateReviewPrompter.showIfNeeded(getSupportFragmentManager(), config, limit);
    }

    protected void attachPresenter() {
        lifecycleHelper.start(this, this);
    }

    public interface ActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }
}
