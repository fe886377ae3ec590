/*
 * Dagger factory that returns the presenter a ViewModule holds; it creates nothing, so every get
 * returns the module's instance.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresenterProvider implements Factory<BasePresenter<? extends BaseFmDetailView>> {

    private final ViewModule module;

    public PresenterProvider(ViewModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public BasePresenter<? extends BaseFmDetailView> get() {
        // A module built with a null presenter makes this throw NullPointerException on the first
        // getPresenter.
        return Preconditions.checkNotNull(
                module.providePresenter(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BasePresenter<? extends BaseFmDetailView>> create(ViewModule module) {
        return new PresenterProvider(module);
    }
}
