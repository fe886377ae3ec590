/*
 * Decides per action whether the rate/review dialog is due, using a counter and a first-time flag
 * per action in the default SharedPreferences. Action 0 uses the exit keys and exitFirstRate,
 * action 1 the mail keys and mailFirstRate, and any other id throws IllegalArgumentException.
 * shouldShow both reads and advances the counter, so each call counts as one occurrence of the
 * action.
 */
package unnamed;

import android.content.SharedPreferences;

import com.belrelix.common.core.pojo.RateReviewConfigPart;
import com.belrelix.common.impl.application.App;

@SuppressWarnings("WeakerAccess")
class RateReviewActionHelper {
    static RateReviewConfigPart selectConfig(ExtendedRateReviewConfig fullConfig, int actionId) {
        switch (actionId) {
            case 0:
                return fullConfig.exitFirstRate;
            case 1:
                return fullConfig.mailFirstRate;
            default:
                throw new IllegalArgumentException("Unknown show action");
        }
    }

    static boolean shouldShow(RateReviewConfigPart config, int actionId) {
        // A disabled config returns false without touching the counter.
        if (config.enabled) {
            SharedPreferences pref = App.get().getComponent().getDefaultPreferences();

            int currentCount;
            boolean firstTimeForToday;

            switch (actionId) {
                case 0:
                    currentCount = pref.getInt("exitActionCurrentCount", 0);
                    firstTimeForToday = pref.getBoolean("exitActionFirstTimeForToday", true);
                    break;
                case 1:
                    currentCount = pref.getInt("mailActionCurrentCount", 0);
                    firstTimeForToday = pref.getBoolean("mailActionFirstTimeForToday", true);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown show action");
            }

            // Fires on the call that brings the count to the limit: rateLimitLow while the flag is
            // still true, rateLimitHi after. With rateLimitLow 3 the stored counts go 1, 2, then
            // the third call matches 2 + 1 == 3, shows and resets to 0. A limit of 0 or less is
            // never matched.
            if (currentCount + 1 == (firstTimeForToday ? config.rateLimitLow : config.rateLimitHi)) {
                resetCounter(actionId, true);
                return true;
            } else {
                // Stores count + 1 for the next call.
                incrementCounter(actionId, currentCount);
            }
        }

        return false;
    }

    /**
     * limitReached is stored negated as the first-time flag, so passing true makes later counts
     * aim at rateLimitHi.
     */
    private static void resetCounter(int actionId, boolean limitReached) {
        SharedPreferences pref = App.get().getComponent().getDefaultPreferences();

        switch (actionId) {
            case 0:
                pref.edit().putInt("exitActionCurrentCount", 0).apply();
                pref.edit().putBoolean("exitActionFirstTimeForToday", limitReached ? false : true).apply();
                break;
            case 1:
                pref.edit().putInt("mailActionCurrentCount", 0).apply();
                pref.edit().putBoolean("mailActionFirstTimeForToday", limitReached ? false : true).apply();
                break;
            default:
                throw new IllegalArgumentException("Unknown show action");
        }
    }

    private static void incrementCounter(int actionId, int currentCount) {
        SharedPreferences pref = App.get().getComponent().getDefaultPreferences();

        switch (actionId) {
            case 0:
                pref.edit().putInt("exitActionCurrentCount", currentCount + 1).apply();
                break;
            case 1:
                pref.edit().putInt("mailActionCurrentCount", currentCount + 1).apply();
                break;
            default:
                throw new IllegalArgumentException("Unknown show action");
        }
    }
}
