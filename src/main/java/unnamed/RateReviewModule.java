/*
 * Supplies the rate-review dependencies: a private SharedPreferences file named rateReview, and a
 * new MailRateReviewState per call wrapping whichever preferences it is given.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class RateReviewModule {
    private final Context context;

    public RateReviewModule(Context context) {
        this.context = context;
    }

    SharedPreferences providePreferences() {
        return context.getSharedPreferences("rateReview", Context.MODE_PRIVATE);
    }

    MailRateReviewState provideState(SharedPreferences preferences) {
        return new MailRateReviewState(preferences);
    }
}
