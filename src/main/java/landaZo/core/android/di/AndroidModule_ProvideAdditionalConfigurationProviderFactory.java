/*
 * Supplies the AdditionalConfigurationProvider binding by delegating to
 * AndroidModule.provideAdditionalConfigurationProvider. get keeps no result, so every call reaches
 * the module method again, and a null return becomes a NullPointerException.
 */
package landaZo.core.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import landaZo.core.android.configuration.AdditionalConfigurationProvider;

public final class AndroidModule_ProvideAdditionalConfigurationProviderFactory implements Factory<AdditionalConfigurationProvider> {
  private final AndroidModule module;

  public AndroidModule_ProvideAdditionalConfigurationProviderFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public AdditionalConfigurationProvider get() {
    return provideAdditionalConfigurationProvider(module);
  }

  public static AndroidModule_ProvideAdditionalConfigurationProviderFactory create(
      AndroidModule module) {
    return new AndroidModule_ProvideAdditionalConfigurationProviderFactory(module);
  }

  /**
   * The static form lets callers reach the module method without a factory instance, and
   * checkNotNull throws with the given message rather than returning null.
   */
  public static AdditionalConfigurationProvider provideAdditionalConfigurationProvider(
      AndroidModule instance) {
    return Preconditions.checkNotNull(instance.provideAdditionalConfigurationProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
