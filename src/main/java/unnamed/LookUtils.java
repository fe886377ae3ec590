package unnamed;

import android.os.Build;

/**
 * Checks of the platform's look that decide which screen variant is shown.
 */
public final class LookUtils {

    private LookUtils() {
    }

    /**
     * True from Android 7 (Nougat) on: the screen model that shows the themed export pages and the
     * copy and cut actions.
     */
    public static boolean isNewScreenModelSeven() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
