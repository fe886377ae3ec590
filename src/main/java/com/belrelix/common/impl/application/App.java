package com.belrelix.common.impl.application;

import android.content.res.Configuration;

import com.belrelix.common.core.base.application.BaseApplication;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.yandex.metrica.YandexMetrica;

import unnamed.alf;
import unnamed.cqg;
import unnamed.cvq;
import unnamed.djs;
import unnamed.DateFormatHelper;
import unnamed.AnalyticsTracker2;

/**
 * Application entry point: base setup, then the component's initializer, then third-party SDKs, in
 * that order.
 */
public class App extends BaseApplication {

    @Override public void onCreate() {
        super.onCreate();
        getComponent().getInitializer().initialize();
        initThirdPartySdks();

        djs.a().a(6);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // DateFormatHelper is reset on every configuration change, not only locale changes.
        DateFormatHelper.reset();
    }

    private void initThirdPartySdks() {
        cvq.a(this, new alf());
        cvq.a(this, new cqg(
                new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET")
        ));

        // Activation comes before auto-tracking is enabled, and uses the application context.
        YandexMetrica.activate(getApplicationContext(), "YOUR_YANDEX_METRICA_API_KEY");
        YandexMetrica.enableActivityAutoTracking(this);

        AnalyticsTracker2.init(this);
    }
}
