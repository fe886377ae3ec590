package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' PendingResult (not served). The work runs on the first await()
 * or, for a callback, on the main thread, which then gets the result; it runs once.
 */
public abstract class PendingResult<R extends Result> {

    private R result;

    /** Does the call; it runs on the thread that first asks for the result. */
    protected abstract R compute();

    public final synchronized R await() {
        if (result == null) {
            result = compute();
        }
        return result;
    }

    public final void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(await());
            }
        });
    }
}
