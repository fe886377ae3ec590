package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad network's conversion reporter (not served): reports nothing anywhere.
 */
public class ConversionReporter {

    public static void report(Context context, String conversionId, String label, String value,
                              boolean repeatable) {
    }
}
