/*
 * Application-wide dependency graph exposing the object cache, two SharedPreferences instances and
 * the rate-review state.
 */
package unnamed;

import android.content.SharedPreferences;

import com.octo.android.robospice.persistence.CacheManager;

public interface AppComponent {

    CacheManager getParser();
    SharedPreferences getPreferences();
    SharedPreferences getDefaultPreferences();
    MailRateReviewState getCache();
}
