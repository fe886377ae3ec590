/*
 * Application startup: after the base class setup it calls the component cache's checkAndReset,
 * then registers the crash reporting, Twitter and metrics SDKs and an analytics tracker, and
 * finally calls djs. On configuration changes it rebuilds the date formats.
 */
package com.belrelix.common.impl.application;

import android.content.res.Configuration;

import com.belrelix.common.core.base.application.BaseApplication;
import com.crashlytics.android.Crashlytics;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.yandex.metrica.YandexMetrica;

import io.fabric.sdk.android.Fabric;

import unnamed.djs;
import unnamed.DateFormatHelper;
import unnamed.AnalyticsTracker2;

public class App extends BaseApplication {

    @Override public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate() so the base class setup comes before the cache is used.
        getComponent().getCache().checkAndReset();
        initThirdPartySdks();

        djs.a().a(6);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilt after every configuration change so that date formatting follows the new
        // configuration.
        DateFormatHelper.initFormats();
    }

    private void initThirdPartySdks() {
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Twitter(
                new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET")
        ));

        YandexMetrica.activate(getApplicationContext(), "YOUR_YANDEX_METRICA_API_KEY");
        // Activation comes first, and auto tracking is turned on for the activated library.
        YandexMetrica.enableActivityAutoTracking(this);

        AnalyticsTracker2.initTracker(this);
    }
}
