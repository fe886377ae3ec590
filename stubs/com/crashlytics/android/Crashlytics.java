package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit (not served): a Fabric kit that sends no crash reports.
 */
public class Crashlytics extends Kit {
}
