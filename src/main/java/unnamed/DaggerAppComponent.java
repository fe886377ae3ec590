/*
 * Implements AppComponent by wiring the application modules into scoped providers. initialize
 * creates each provider once. ScopedProvider returns the same instance on every get after the
 * first, so the read and write class lists are built once and shared by the single CacheManager.
 * The rate-review state also receives the same SharedPreferences instance that
 * getDefaultPreferences returns. The Builder needs all three modules before build and throws
 * IllegalStateException naming the first one missing.
 */
package unnamed;

import dagger.internal.Preconditions;
import dagger.internal.ScopedProvider;
import javax.inject.Provider;

import android.content.SharedPreferences;

import com.octo.android.robospice.persistence.CacheManager;

import java.util.List;

public final class DaggerAppComponent implements AppComponent {

    /**
     * Assigned only in initialize, in dependency order.
     */
    private Provider<List<Class<?>>> readClasses;
    private Provider<List<Class<?>>> writeClasses;
    private Provider<CacheManager> parser;
    private Provider<SharedPreferences> preferences;
    private Provider<SharedPreferences> defaultPreferences;
    private Provider<MailRateReviewState> cache;

    private DaggerAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        this.readClasses = ScopedProvider.create(
                ReadClassListProvider.create(builder.classModule));

        this.writeClasses = ScopedProvider.create(
                WriteClassListProvider.create(builder.classModule));

        // The cache receives the scoped list providers, not the raw factories, which is what makes
        // it reuse the same list instances.
        this.parser = ScopedProvider.create(
                ParserProvider.create(
                        builder.classModule,
                        this.readClasses,
                        this.writeClasses));

        // preferences and defaultPreferences come from different modules, so the two getters can
        // return different SharedPreferences instances.
        this.preferences = ScopedProvider.create(PreferencesProvider.create(builder.preferencesModule));
        this.defaultPreferences = ScopedProvider.create(SharedPreferencesFactory.create(builder.cacheModule));
        // defaultPreferences must be assigned before this line, since the cache factory is given
        // that provider.
        this.cache = ScopedProvider.create(RateReviewStateFactory.create(builder.cacheModule, this.defaultPreferences));
    }

    @Override
    public CacheManager getParser() {
        return parser.get();
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences.get();
    }

    @Override
    public SharedPreferences getDefaultPreferences() {
        return defaultPreferences.get();
    }

    @Override
    public MailRateReviewState getCache() {
        return cache.get();
    }

    public static final class Builder {

        private ClassListModule classModule;
        private PreferencesModule preferencesModule;
        private RateReviewModule cacheModule;

        private Builder() {}

        /**
         * Checks run in the order class module, preferences module, rate-review module; only the
         * first missing one is reported.
         */
        public AppComponent build() {
            if (classModule == null) {
                throw new IllegalStateException(ClassListModule.class.getCanonicalName()
                        + " must be set");
            }

            if (preferencesModule == null) {
                throw new IllegalStateException(PreferencesModule.class.getCanonicalName()
                        + " must be set");
            }

            if (cacheModule == null) {
                throw new IllegalStateException(RateReviewModule.class.getCanonicalName()
                        + " must be set");
            }

            return new DaggerAppComponent(this);
        }

        public Builder setPreferencesModule(PreferencesModule preferencesModule) {
            // checkNotNull throws NullPointerException at set time, so a null module never reaches
            // build.
            this.preferencesModule = Preconditions.checkNotNull(preferencesModule);
            return this;
        }

        public Builder setClassModule(ClassListModule classModule) {
            this.classModule = Preconditions.checkNotNull(classModule);
            return this;
        }

        public Builder setCacheModule(RateReviewModule cacheModule) {
            this.cacheModule = Preconditions.checkNotNull(cacheModule);
            return this;
        }
    }
}
