/*
 * Application base that stores itself as a static singleton and builds the app dependency
 * component from preference, class-list and rate-review modules. get() returns null, and
 * getDefaultPreferences fails, until onCreate has run; subclasses may replace createComponent.
 */
package com.belrelix.common.core.base.application;

import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;

import unnamed.AppComponent;
import unnamed.ClassListModule;
import unnamed.DaggerAppComponent;
import unnamed.PreferencesModule;
import unnamed.RateReviewModule;

public abstract class BaseApplication extends MultiDexApplication {
    /**
     * Volatile so that the reference written in onCreate is seen by other threads.
     */
    private static volatile BaseApplication instance;
    private AppComponent component;

    public static BaseApplication get() {
        return instance;
    }

    public static SharedPreferences getDefaultPreferences() {
        return instance.getComponent().getPreferences();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        component = createComponent();
    }

    public AppComponent getComponent() {
        return component;
    }

    protected AppComponent createComponent() {
        return DaggerAppComponent.builder()
                .setPreferencesModule(new PreferencesModule(this))
                .setClassModule(new ClassListModule(this))
                .setCacheModule(new RateReviewModule(this))
                .build();
    }
}
