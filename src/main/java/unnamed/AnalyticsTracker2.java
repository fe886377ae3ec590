/*
 * Holds one shared Google Analytics Tracker in a static field; initTracker must run first, since
 * trackScreen reads the field directly and throws NullPointerException while it is still null.
 */
package unnamed;

import com.belrelix.common.R;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker2 {

    public static Tracker tracker;

    public static void initTracker(Application app) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(app);
        // Queued hits are dispatched every 1800 seconds (30 minutes).
        analytics.setLocalDispatchPeriod(1800);
        analytics.setDryRun(false);
        tracker = analytics.newTracker(app.getString(R.string.ga_trackingId));
        tracker.enableExceptionReporting(false);
        tracker.enableAutoActivityTracking(true);
        tracker.enableAdvertisingIdCollection(false);
    }

    public static void trackScreen(String screenName) {
        // The screen name is set on the tracker, so it also stays attached to later hits.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
