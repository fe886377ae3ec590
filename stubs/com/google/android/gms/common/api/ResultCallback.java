package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ResultCallback (not served).
 */
public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
