/*
 * Dagger factory for MailRateReviewState: each get asks the preferences provider for a
 * SharedPreferences and hands it to RateReviewModule.provideState, so every call builds a new
 * state object instead of reusing one.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.SharedPreferences;

public final class RateReviewStateFactory implements Factory<MailRateReviewState> {
  private final RateReviewModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public RateReviewStateFactory(RateReviewModule module, Provider<SharedPreferences> preferencesProvider) {
    // These asserts run only when assertions are enabled; otherwise null arguments pass.
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MailRateReviewState get() {
    return provideState();
  }

  public MailRateReviewState provideState() {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideState(preferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MailRateReviewState> create(RateReviewModule module, Provider<SharedPreferences> preferencesProvider) {
    return new RateReviewStateFactory(module, preferencesProvider);
  }
}
