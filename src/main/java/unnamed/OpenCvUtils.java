package unnamed;

import android.util.Log;

/**
 * Loads OpenCV's native libraries (the ones packed in the openpnp OpenCV jar) once and reports
 * whether that worked.
 */
public final class OpenCvUtils {
    private static final String TAG = OpenCvUtils.class.getSimpleName();
    private static boolean initialized;

    private OpenCvUtils() {
    }

    /**
     * Loads the libraries on the first call. False when this platform has none or loading failed;
     * a later call tries again.
     */
    public static synchronized boolean isInitialized() {
        if (!initialized) {
            try {
                nu.pattern.OpenCV.loadLocally();
                initialized = true;
            } catch (Throwable e) {
                Log.e(TAG, "OpenCV native libraries not loaded", e);
            }
        }
        return initialized;
    }
}
