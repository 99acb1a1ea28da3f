/*
 * Builds the sign-in URL for a social network, using the stored spot id and auth token plus
 * deep-link callbacks back into the app. It returns the URL as Success, or logs and returns an
 * SdkNotInitializedException Error when the id or token is missing.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.exceptions.SdkNotInitializedException
import landaZo.core.domain.model.SocialConnect
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

internal class GetSocialNetworkUrlUseCase @Inject constructor(
    private val sharedPreferencesProvider: SharedPreferencesProvider,
    private val resourceProvider: ResourceProvider
) {

    fun getUrl(socialConnect: SocialConnect): LandaZoResponse<String> {
        val spotId = sharedPreferencesProvider.getSpotId()
        val authToken = sharedPreferencesProvider.getAuthToken()

        // Both stored values must be non-empty, and an empty value is taken to mean the SDK has
        // not been initialised.
        if (spotId.isNotEmpty() && authToken.isNotEmpty()) {
            // The success and failure callbacks share this base and differ only by path suffix.
            val callbackBaseUrl = "openweb-login://${resourceProvider.getDeepLinkMetadata()}"

            val url = "https://mobile-gw.spot.im/social-connect/${socialConnect.query}" +
                    "?spot_id=$spotId" +
                    "&token=${authToken.replace("Bearer ", "")}" +
                    "&callback_url=$callbackBaseUrl/success" +
                    "&cancel_url=$callbackBaseUrl/failure"

            return LandaZoResponse.Success(url)
        } else {
            val error = SdkNotInitializedException()
            OWLogger.log(OWLogLevel.ERROR, "SdkNotInitializedException: ${error.message}")
            return LandaZoResponse.Error(error)
        }
    }
}
