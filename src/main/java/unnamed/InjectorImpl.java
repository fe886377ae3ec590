/*
 * Wires a ReviewController provider from a ReviewModule and uses it to inject ReviewFacade
 * members. The Builder must receive a module before build. build then creates the provider chain
 * once in initialize.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class InjectorImpl implements Injector {
  private Provider<ReviewController> modelProvider;
  private MembersInjector<ReviewFacade> presenterProvider;

  private InjectorImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.modelProvider = ReviewControllerFactory.create(builder.module);
    this.presenterProvider = ReviewFacadeMembersInjector.create(modelProvider);
  }

  @Override
  public void inject(ReviewFacade facade) {
    presenterProvider.injectMembers(facade);
  }

  public static final class Builder {
    private ReviewModule module;

    private Builder() {}

    /**
     * Fails with IllegalStateException when setModule was never called.
     */
    public Injector build() {
      if (module == null) {
        throw new IllegalStateException(ReviewModule.class.getCanonicalName() + " must be set");
      }
      return new InjectorImpl(this);
    }

    public Builder setModule(ReviewModule module) {
      // A null module is rejected here by checkNotNull rather than later at build time.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
