/*
 * Extends the daily reset: super resets the exit counters first, then a second edit marks the mail
 * action first-time-today and zeroes its count.
 */
package unnamed;

import android.content.SharedPreferences;

public class MailRateReviewState extends RateReviewState {

    public MailRateReviewState(SharedPreferences preferences) {
        super(preferences);
    }

    @Override
    protected void resetDailyCounters() {
        super.resetDailyCounters();
        preferences.edit()
                .putBoolean("mailActionFirstTimeForToday", true)
                .putInt("mailActionCurrentCount", 0)
                .apply();
    }
}
