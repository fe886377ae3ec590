/*
 * Dagger factory that calls ReviewModule.createController on every get, so each request yields a
 * new controller; a null from the module makes Preconditions.checkNotNull throw
 * NullPointerException.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReviewControllerFactory implements Factory<ReviewController> {
  private final ReviewModule module;

  public ReviewControllerFactory(ReviewModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ReviewController get() {
    return provideController();
  }

  public ReviewController provideController() {
    return Preconditions.checkNotNull(
        module.createController(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReviewController> create(ReviewModule module) {
    return new ReviewControllerFactory(module);
  }
}
