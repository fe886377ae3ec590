/*
 * Builds a FeatureComponent. The builder requires an AppComponent, but the component keeps no
 * reference to it and exposes no members of its own. build throws IllegalStateException when
 * setDependencies was never called, and setDependencies rejects null.
 */
package unnamed;

import dagger.internal.Preconditions;

public final class DaggerFeatureComponent implements FeatureComponent {
    private DaggerFeatureComponent(Builder builder) {
        assert builder != null;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private AppComponent dependencies;

        private Builder() {
        }

        public FeatureComponent build() {
            if (dependencies == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerFeatureComponent(this);
        }

        public Builder setDependencies(AppComponent appComponent) {
            this.dependencies = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
