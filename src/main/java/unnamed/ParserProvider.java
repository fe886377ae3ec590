/*
 * Dagger factory that builds the CacheManager through ClassListModule, reading both class lists
 * from their providers at the moment get is called.
 */
package unnamed;

import com.octo.android.robospice.persistence.CacheManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.ScopedProvider;
import javax.inject.Provider;

import java.util.List;

public final class ParserProvider implements Factory<CacheManager> {

    private final ClassListModule module;
    private final Provider<List<Class<?>>> readClasses;
    private final Provider<List<Class<?>>> writeClasses;

    public ParserProvider(ClassListModule module,
                          Provider<List<Class<?>>> readClasses,
                          Provider<List<Class<?>>> writeClasses) {

        // These asserts run only when assertions are enabled; otherwise a null argument is stored
        // and fails at the first get.
        assert module != null;
        this.module = module;
        assert readClasses != null;
        this.readClasses = readClasses;
        assert writeClasses != null;
        this.writeClasses = writeClasses;
    }

    @Override
    public CacheManager get() {
        // Each call builds a new CacheManager. DaggerAppComponent wraps this factory in
        // ScopedProvider.
        return Preconditions.checkNotNull(
                module.provideParser(readClasses.get(), writeClasses.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns an unscoped factory; caching comes only from the ScopedProvider the caller wraps
     * around it.
     */
    public static Factory<CacheManager> create(ClassListModule module,
                                                Provider<List<Class<?>>> readClasses,
                                                Provider<List<Class<?>>> writeClasses) {

        return new ParserProvider(module, readClasses, writeClasses);
    }
}
