package unnamed;

import android.content.SharedPreferences;

/**
 * Application-wide objects that a FeatureComponent requires as its dependency.
 */
public interface AppComponent {

    CacheRegistry getParser();
    SharedPreferences getPreferences();
    SharedPreferences getDefaultPreferences();
    MailRateReviewState getCache();
}
