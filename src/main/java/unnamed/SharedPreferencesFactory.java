/*
 * Dagger factory for the rate-review SharedPreferences: every get calls
 * RateReviewModule.providePreferences, and Preconditions.checkNotNull turns a null result into a
 * NullPointerException. RateReviewStateFactory receives its preferences through a Provider such as
 * this one.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.SharedPreferences;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final RateReviewModule module;

  public SharedPreferencesFactory(RateReviewModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return providePreferences();
  }

  public SharedPreferences providePreferences() {
    return Preconditions.checkNotNull(
        module.providePreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(RateReviewModule module) {
    return new SharedPreferencesFactory(module);
  }
}
