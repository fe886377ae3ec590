/*
 * Exercises RateReviewActionHelper and RateReviewPrompter directly, without any UI, through the
 * counters they keep in the component's preferences. part builds an enabled or disabled config
 * part with the given low and high limits and the same English text everywhere. config puts that
 * one part into all four slots, together with a daily show limit. Each shouldShow call both counts
 * and decides, so the order of calls within a test is what is being checked.
 */
package unnamed;

import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.belrelix.common.core.pojo.RateReviewConfigPart;
import com.belrelix.common.impl.application.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The counters behind the rate-review prompt: limits, daily and per-version resets, the daily cap. */
@RunWith(RobolectricTestRunner.class)
public class RateReviewRulesTest {

    private SharedPreferences ratePrefs;

    @Before
    public void setUp() {
        ratePrefs = App.get().getComponent().getDefaultPreferences();
    }

    private static RateReviewConfigPart part(boolean enabled, int low, int hi) {
        ArrayMap<String, String> text = new ArrayMap<>();
        text.put("EN", "Rate us");
        // The constructor takes the high limit before the low one, the reverse of this helper's
        // parameter order.
        return new RateReviewConfigPart(enabled, false, text, text, true, text, true, text, true, text, hi, low);
    }

    private static ExtendedRateReviewConfig config(int dailyLimit, RateReviewConfigPart part) {
        // The same part fills all four slots, so the limits are the same whichever slot the helper
        // selects.
        return new ExtendedRateReviewConfig(dailyLimit, 1, "logo.png", part, part, part, part);
    }

    @Test
    public void lowLimitFirstThenHighLimitEachActionOnItsOwn() {
        RateReviewConfigPart part = part(true, 2, 3);
        // With low limit 2, the first exit call counts to 1 and stays hidden; the second reaches 2
        // and shows.
        assertFalse(RateReviewActionHelper.shouldShow(part, 0));
        assertTrue(RateReviewActionHelper.shouldShow(part, 0));
        // After a show the high limit counts.
        assertFalse(RateReviewActionHelper.shouldShow(part, 0));
        // With high limit 3, two more calls after the show stay hidden and the third shows.
        assertFalse(RateReviewActionHelper.shouldShow(part, 0));
        assertTrue(RateReviewActionHelper.shouldShow(part, 0));
        // The mail action keeps its own counter.
        assertFalse(RateReviewActionHelper.shouldShow(part, 1));
        // The one mail call was counted but did not reach the low limit of 2.
        assertEquals(1, ratePrefs.getInt("mailActionCurrentCount", 0));
        // A disabled prompt neither counts nor shows.
        assertFalse(RateReviewActionHelper.shouldShow(part(false, 1, 1), 1));
        assertEquals(1, ratePrefs.getInt("mailActionCurrentCount", 0));
    }

    @Test
    public void aNewDayOrVersionResetsTheCountersThePrompterReads() {
        RateReviewConfigPart part = part(true, 1, 5);
        assertTrue(RateReviewActionHelper.shouldShow(part, 0));
        assertFalse(RateReviewActionHelper.shouldShow(part, 0));
        // Marks a prompt as already shown today so the daily reset can be seen.
        ratePrefs.edit().putInt("todayAlreadyShowed", 1).commit();

        // The day number is whole days since the Unix epoch; storing yesterday's makes
        // checkAndReset see a new day.
        int today = (int) (System.currentTimeMillis() / 1000 / 60 / 60 / 24);
        ratePrefs.edit().putInt("todayDayNumber", today - 1).commit();
        App.get().getComponent().getCache().checkAndReset();
        assertEquals(0, ratePrefs.getInt("todayAlreadyShowed", -1));
        // After the reset the low limit of 1 applies again, so the first call shows.
        assertTrue("low limit again", RateReviewActionHelper.shouldShow(part, 0));

        // Storing a different app version makes the next checkAndReset reset the counters again
        // and set the first-time flags back.
        ratePrefs.edit().putInt("currentAppVersion", 6).commit();
        App.get().getComponent().getCache().checkAndReset();
        assertTrue(ratePrefs.getBoolean("mailActionFirstTimeForToday", false));
        assertTrue(RateReviewActionHelper.shouldShow(part, 0));
    }

    @Test
    public void nothingIsCountedOnceRatedOrAfterTheDailyCap() {
        RateReviewConfigPart part = part(true, 1, 1);
        ratePrefs.edit().putBoolean("alreadyRated", true).commit();
        // A null activity works here because nothing is shown or counted once alreadyRated is set.
        RateReviewPrompter.showIfNeeded(null, config(3, part), 0);
        assertEquals(0, ratePrefs.getInt("todayAlreadyShowed", 0));
        assertEquals(0, ratePrefs.getInt("exitActionCurrentCount", 0));

        ratePrefs.edit().putBoolean("alreadyRated", false).putInt("todayAlreadyShowed", 3).commit();
        // todayAlreadyShowed equals the daily limit of 3, so the cap stops the call before the
        // exit first-time flag is cleared.
        RateReviewPrompter.showIfNeeded(null, config(3, part), 0);
        assertTrue(ratePrefs.getBoolean("exitActionFirstTimeForToday", true));
        assertEquals(3, ratePrefs.getInt("todayAlreadyShowed", 0));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownActionIsRefused() {
        // Only actions 0 (exit) and 1 (mail) are used in these tests; 2 is refused.
        RateReviewActionHelper.selectConfig(config(1, part(true, 1, 1)), 2);
    }
}
