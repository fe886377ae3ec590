/*
 * Dagger factory that returns the view stored in a ViewModule, throwing NullPointerException if
 * the module was built with a null view.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewProvider implements Factory<BaseFmDetailView> {

    private final ViewModule module;

    public ViewProvider(ViewModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public BaseFmDetailView get() {
        return Preconditions.checkNotNull(
                module.provideView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Unscoped; DaggerViewComponent wraps it in ScopedProvider.
     */
    public static Factory<BaseFmDetailView> create(ViewModule module) {
        return new ViewProvider(module);
    }
}
