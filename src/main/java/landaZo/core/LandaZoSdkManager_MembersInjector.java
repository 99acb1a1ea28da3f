/*
 * Fills the six collaborator fields of an existing LandaZoSdkManager from Dagger providers. A
 * caller builds the injector once through create or the constructor, which keeps the providers
 * without resolving them. Each later injectMembers call asks every provider for a value and hands
 * it to the matching static setter, which assigns the field on the manager. The injector holds no
 * state beyond the providers, so one injector can serve any number of managers, and whether they
 * get shared or fresh objects depends on what each provider returns.
 */
package landaZo.core;

import dagger.MembersInjector;

import javax.inject.Provider;

import landaZo.core.android.configuration.AdditionalConfigurationProvider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.utils.OWApplicationLifecycleListener;
import landaZo.core.utils.ReadingEventHelper;
import landaZo.core.utils.RealtimeDataService;

/**
 * Writes the six dependency fields of a LandaZoSdkManager it is given; it never creates the
 * manager. It holds providers rather than values, so nothing is resolved until injectMembers runs.
 */
public final class LandaZoSdkManager_MembersInjector implements MembersInjector<LandaZoSdkManager> {
  private final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  private final Provider<LandaZoCoroutineScope> coroutineScopeProvider;

  private final Provider<ReadingEventHelper> readingEventHelperProvider;

  private final Provider<OWApplicationLifecycleListener> applicationLifecycleListenerProvider;

  private final Provider<RealtimeDataService> realtimeDataServiceProvider;

  private final Provider<AdditionalConfigurationProvider> additionalConfigurationProvider;

  /**
   * Stores the providers as given, with no null check, so a null provider only fails later, with a
   * NullPointerException when injectMembers calls get on it.
   */
  public LandaZoSdkManager_MembersInjector(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<LandaZoCoroutineScope> coroutineScopeProvider,
      Provider<ReadingEventHelper> readingEventHelperProvider,
      Provider<OWApplicationLifecycleListener> applicationLifecycleListenerProvider,
      Provider<RealtimeDataService> realtimeDataServiceProvider,
      Provider<AdditionalConfigurationProvider> additionalConfigurationProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.readingEventHelperProvider = readingEventHelperProvider;
    this.applicationLifecycleListenerProvider = applicationLifecycleListenerProvider;
    this.realtimeDataServiceProvider = realtimeDataServiceProvider;
    this.additionalConfigurationProvider = additionalConfigurationProvider;
  }

  /**
   * Does the same as the constructor but returns the injector typed as MembersInjector, so callers
   * depend only on the interface.
   */
  public static MembersInjector<LandaZoSdkManager> create(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<LandaZoCoroutineScope> coroutineScopeProvider,
      Provider<ReadingEventHelper> readingEventHelperProvider,
      Provider<OWApplicationLifecycleListener> applicationLifecycleListenerProvider,
      Provider<RealtimeDataService> realtimeDataServiceProvider,
      Provider<AdditionalConfigurationProvider> additionalConfigurationProvider) {
    return new LandaZoSdkManager_MembersInjector(sharedPreferencesProvider, coroutineScopeProvider, readingEventHelperProvider, applicationLifecycleListenerProvider, realtimeDataServiceProvider, additionalConfigurationProvider);
  }

  @Override
  public void injectMembers(LandaZoSdkManager instance) {
    injectSharedPreferencesProvider(instance, sharedPreferencesProvider.get());
    injectCoroutineScope(instance, coroutineScopeProvider.get());
    injectReadingEventHelper(instance, readingEventHelperProvider.get());
    injectApplicationLifecycleListener(instance, applicationLifecycleListenerProvider.get());
    injectRealtimeDataService(instance, realtimeDataServiceProvider.get());
    injectAdditionalConfigurationProvider(instance, additionalConfigurationProvider.get());
  }

  /**
   * These static setters write the fields directly, so those fields on LandaZoSdkManager must stay
   * non-private and visible from package landaZo.core. Each can replace a single field without
   * going through injectMembers.
   */
  public static void injectSharedPreferencesProvider(LandaZoSdkManager instance,
      SharedPreferencesProvider sharedPreferencesProvider) {
    instance.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  /**
   * Overwrites any existing value, null included, because no check is made here.
   */
  public static void injectCoroutineScope(LandaZoSdkManager instance,
      LandaZoCoroutineScope coroutineScope) {
    instance.coroutineScope = coroutineScope;
  }

  public static void injectReadingEventHelper(LandaZoSdkManager instance,
      ReadingEventHelper readingEventHelper) {
    instance.readingEventHelper = readingEventHelper;
  }

  public static void injectApplicationLifecycleListener(LandaZoSdkManager instance,
      OWApplicationLifecycleListener applicationLifecycleListener) {
    instance.applicationLifecycleListener = applicationLifecycleListener;
  }

  public static void injectRealtimeDataService(LandaZoSdkManager instance,
      RealtimeDataService realtimeDataService) {
    instance.realtimeDataService = realtimeDataService;
  }

  public static void injectAdditionalConfigurationProvider(LandaZoSdkManager instance,
      AdditionalConfigurationProvider additionalConfigurationProvider) {
    instance.additionalConfigurationProvider = additionalConfigurationProvider;
  }
}
