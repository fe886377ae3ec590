/*
 * Dagger factory that returns ClassListModule's write class list; each get builds a new list, and
 * DaggerAppComponent caches one through ScopedProvider.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class WriteClassListProvider implements Factory<List<Class<?>>> {

    private final ClassListModule module;

    public WriteClassListProvider(ClassListModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public List<Class<?>> get() {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(
                module.provideWriteClasses(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<List<Class<?>>> create(ClassListModule module) {
        return new WriteClassListProvider(module);
    }
}
