/*
 * Dagger factory that asks PreferencesModule for its SharedPreferences on every get, with no
 * caching of its own; DaggerAppComponent adds scoping.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.SharedPreferences;

public final class PreferencesProvider implements Factory<SharedPreferences> {

    private final PreferencesModule module;

    public PreferencesProvider(PreferencesModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SharedPreferences get() {
        // A null from the module becomes a NullPointerException carrying the message below.
        return Preconditions.checkNotNull(
                module.providePreferences(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SharedPreferences> create(PreferencesModule module) {
        return new PreferencesProvider(module);
    }
}
