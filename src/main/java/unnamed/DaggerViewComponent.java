/*
 * Pairs one view with one presenter, both taken from a ViewModule through scoped providers, so
 * repeated getView and getPresenter calls return the same instances. The builder checks a
 * FeatureComponent for null and stores it, but build requires only the view module.
 */
package unnamed;

import dagger.internal.Preconditions;
import dagger.internal.ScopedProvider;
import javax.inject.Provider;

public final class DaggerViewComponent implements ViewComponent {

    private Provider<BaseFmDetailView> view;
    private Provider<BasePresenter<? extends BaseFmDetailView>> presenter;

    private DaggerViewComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // Both providers read the same module; since the module holds fixed references, scoping
        // caches those references and creates no new objects.
        this.view = ScopedProvider.create(ViewProvider.create(builder.viewModule));
        this.presenter = ScopedProvider.create(PresenterProvider.create(builder.viewModule));
    }

    @Override
    public BaseFmDetailView getView() {
        return view.get();
    }

    @Override
    public BasePresenter<? extends BaseFmDetailView> getPresenter() {
        // Throws NullPointerException from PresenterProvider on the first call if the module was
        // built with a null presenter.
        return presenter.get();
    }

    public static final class Builder {
        private ViewModule viewModule;
        private FeatureComponent dependencies;

        private Builder() {
        }

        public ViewComponent build() {
            // A missing FeatureComponent is not checked here; only the view module is required.
            if (viewModule == null) {
                throw new IllegalStateException(ViewModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerViewComponent(this);
        }

        public Builder setDependencies(FeatureComponent featureComponent) {
            this.dependencies = Preconditions.checkNotNull(featureComponent);
            return this;
        }

        public Builder setViewModule(ViewModule viewModule) {
            this.viewModule = Preconditions.checkNotNull(viewModule);
            return this;
        }
    }


}
