package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric SDK (not served): with() starts the given kits locally and reports
 * nothing anywhere.
 */
public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.start();
        }
        return new Fabric();
    }
}
