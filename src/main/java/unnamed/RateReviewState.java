package unnamed;

import android.content.SharedPreferences;

/**
 * Keeps prompt counters in SharedPreferences and resets them per app version and per day.
 */
public class RateReviewState {

    protected SharedPreferences preferences;

    public RateReviewState(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * 1. If currentAppVersion is not equals to stored in preferences firstTimeForToday will be
     * resets and shows how firstRate (actionCurrentCount, firstTimeForToday, todayAlreadyShowed)
     * <p>
     * 2. If lastCheckedTime is old, firstTimeForToday
     * will be resets and shows how firstRate (actionCurrentCount, firstTimeForToday, todayAlreadyShowed)
     */
    public void checkAndReset() {
        // Check new app version, if new - reset firstTimeForToday
        resetOnVersionChange();
        // Check old time, if old - reset firstTimeForToday
        resetIfNewDay();
    }

    /**
     * Clears the daily counters and sets the exit action's first-time flag to true.
     */
    protected void resetDailyCounters() {
        preferences.edit()
                .putInt("todayAlreadyShowed", 0)
                .putBoolean("exitActionFirstTimeForToday", true)
                .putInt("exitActionCurrentCount", 0)
                .apply();
    }

    private void resetIfNewDay() {
        int lastCheckedTime = preferences.getInt("todayDayNumber", 0);
        // Whole days since the epoch in UTC. For example, 172,800,000 ms gives day 2, and the day
        // changes at UTC midnight.
        int currentTime = (int) (System.currentTimeMillis() / 1000 / 60 / 60 / 24);
        // The check is strictly "less than", so moving the clock back never resets. The stored
        // default of 0 makes the first run reset.
        if (lastCheckedTime < currentTime) {
            preferences.edit().putInt("todayDayNumber", currentTime).apply();
            // reset is a new day arrived
            resetDailyCounters();
        }
    }

    private void resetOnVersionChange() {
        SharedPreferences.Editor editor = preferences.edit();
        // The default equals the current version 7, so a first install does not count as a version
        // change.
        boolean versionChanged = preferences.getInt("currentAppVersion", 7) != 7;
        if (versionChanged) {
            // reset if the stored version differs
            resetDailyCounters();
        }
        // The version is written on every call, even when it has not changed.
        editor.putInt("currentAppVersion", 7);
        editor.apply();
    }
}
