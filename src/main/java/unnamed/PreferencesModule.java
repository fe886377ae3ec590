/*
 * Provides the default SharedPreferences from PreferenceManager, using the Application given at
 * construction as context.
 */
package unnamed;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesModule {

    private final Application application;

    public PreferencesModule(Application application) {
        this.application = application;
    }

    SharedPreferences providePreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

}
