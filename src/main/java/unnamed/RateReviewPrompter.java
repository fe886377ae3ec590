/*
 * Shows the rate/review dialog for an action only when the user hasn't rated, today's show count
 * is below dailyShowLimit and RateReviewActionHelper reports that the action's counter reached its
 * limit.
 */
package unnamed;

import android.support.v4.app.FragmentManager;

import com.belrelix.common.core.pojo.RateReviewConfigPart;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.dialog.rate_review.RateReviewDialogFragment;

public class RateReviewPrompter {
    public static void showIfNeeded(FragmentManager fm, ExtendedRateReviewConfig fullConfig, int actionId) {
        // Both early returns come before shouldShow, so while blocked the action counters don't
        // advance.
        if (isDialogAlreadyShowed()) {
            return;
        }

        int dailyDialogCount = App.get().getComponent().getDefaultPreferences().getInt("todayAlreadyShowed", 0);

        if (dailyDialogCount >= fullConfig.dailyShowLimit) {
            return;
        }

        final RateReviewConfigPart config = RateReviewActionHelper.selectConfig(fullConfig, actionId);
        if (RateReviewActionHelper.shouldShow(config, actionId)) {
            // The daily count is raised before the dialog is shown, so each dialog shown counts
            // against dailyShowLimit.
            App.get().getComponent().getDefaultPreferences().edit().putInt("todayAlreadyShowed", dailyDialogCount + 1).apply();
            RateReviewDialogFragment
                    .newInstance(fullConfig.logoUrl, fullConfig.version, config)
                    .show(fm, "RateReviewDialogFragment");
        }
    }

    private static boolean isDialogAlreadyShowed() {
        // Defaults to false, so the prompt can show until alreadyRated is stored as true.
        return App.get().getComponent().getDefaultPreferences().getBoolean("alreadyRated", false);
    }
}
