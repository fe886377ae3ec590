package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit base class (Fabric is not served): a kit that Fabric.with starts.
 */
public abstract class Kit {

    private boolean started;

    void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
