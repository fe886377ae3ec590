/*
 * Dagger members injector that fills ReviewFacade's package-private controller field from the
 * provider. Each injection takes a fresh get() from the provider. A null target is rejected with
 * NullPointerException before the provider is touched.
 */
package unnamed;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ReviewFacadeMembersInjector implements MembersInjector<ReviewFacade> {
  private final Provider<ReviewController> controllerProvider;

  public ReviewFacadeMembersInjector(Provider<ReviewController> controllerProvider) {
    assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
  }

  public static MembersInjector<ReviewFacade> create(Provider<ReviewController> controllerProvider) {
    return new ReviewFacadeMembersInjector(controllerProvider);
  }

  @Override
  public void injectMembers(ReviewFacade instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.controller = controllerProvider.get();
  }
}
