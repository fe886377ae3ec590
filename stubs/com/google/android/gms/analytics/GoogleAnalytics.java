package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (play-services-analytics is not served): hands out trackers that
 * keep their hits on this device.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public void setDryRun(boolean dryRun) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
