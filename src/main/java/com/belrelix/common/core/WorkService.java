/*
 * Background request service for the shared SpiceManager: its cache manager is the parser object
 * taken from the application's component, so the running Application must be an App. It runs at
 * most eight worker threads and installs a network checker that never holds requests back for lack
 * of connectivity.
 */
package com.belrelix.common.core;

import android.app.Application;
import android.content.Context;

import com.belrelix.common.impl.application.App;
import com.octo.android.robospice.SpiceService;

import com.octo.android.robospice.networkstate.NetworkStateChecker;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;

public class WorkService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        return ((App) application).getComponent().getParser();
    }

    @Override
    public int getThreadCount() {
        // Four threads per core, capped at eight: one core gives 4, two or more give 8.
        return Math.min(Runtime.getRuntime().availableProcessors() * 4, 8);
    }

    // Network is always reported as available.
    @Override
    protected NetworkStateChecker getNetworkStateChecker() {
        return new NetworkStateChecker() {
            @Override
            public boolean isNetworkAvailable(Context context) {
                return true;
            }

            // Does nothing, so this checker verifies no permissions.
            @Override
            public void checkPermissions(Context context) {

            }
        };
    }
}
