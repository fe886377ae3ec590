package unnamed;

import com.belrelix.common.R;

import android.app.Application;

public class AnalyticsTracker2 {

    public static Tracker tracker;

    public static void initTracker(Application app) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(app);
        // The period is in seconds: 1800 means hits are batched for 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        analytics.a(false);
        tracker = analytics.newTracker(app.getString(R.string.ga_trackingId));
        tracker.a(false);
        tracker.c(true);
        tracker.b(false);
    }

    /**
     * initTracker must run first; until then tracker is null.
     */
    public static void trackScreen(String screenName) {
        tracker.a(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
