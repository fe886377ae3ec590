package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for Yandex Metrica: the served SDK refuses the app's placeholder API key at start, so
 * this takes its place; it keeps its state on this device and reports nothing anywhere.
 */
public class YandexMetrica {

    private static String apiKey;
    private static boolean activityAutoTracking;

    public static void activate(Context context, String key) {
        apiKey = key;
    }

    public static void enableActivityAutoTracking(Application application) {
        activityAutoTracking = true;
    }
}
