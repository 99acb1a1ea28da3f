/*
 * Dagger module that builds Android-backed dependencies from the context inherited from
 * FlavorAndroidModule. It supplies shared preferences, a resource provider, the advertisement
 * manager and the additional-configuration provider. Only the configuration provider is scoped as
 * a singleton. The other providers run on each injection request, unless their own code caches the
 * result.
 */
package landaZo.core.android.di

import android.content.Context
import android.content.ContextWrapper

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import landaZo.core.android.configuration.AdditionalConfigurationImpl
import landaZo.core.android.configuration.AdditionalConfigurationProvider
import landaZo.core.android.preferences.SharedPreferencesManager
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.inerfaces.SpotAdsManager
import landaZo.core.presentation.flow.ads.AdvertisementManager
import landaZo.core.presentation.flow.ads.AdvertisementManagerImpl
import landaZo.core.utils.ResourceProvider

@Module
internal class AndroidModule(context: Context) : FlavorAndroidModule(context) {

    @Provides
    fun provideSharedPreferences(): SharedPreferencesProvider {
        // The !! throws NullPointerException if getInstance returns null, so injection fails at
        // this point.
        val provider =  SharedPreferencesManager.getInstance(context)!!
        return provider
    }

    @Provides
    fun provideResourceProvider(): ResourceProvider =
        ResourceProvider(
            ContextWrapper(context.applicationContext)
        )

    @Provides
    fun provideAdvertisementViewWrapper(
        sharedPreferencesProvider: SharedPreferencesProvider,
        spotAdsManager: SpotAdsManager
    ): AdvertisementManager =
        AdvertisementManagerImpl(
            sharedPreferencesProvider,
            spotAdsManager,
            context.applicationContext
        )

    @Provides
    @Singleton
    fun provideAdditionalConfigurationProvider(): AdditionalConfigurationProvider =
        AdditionalConfigurationImpl()
}
