/*
 * Carries settings that Gson maps from JSON: brand color, id, name, main language and website URL,
 * monetization, guest-like and forced-registration policy, default sort option, connected
 * networks, SSO and the giphy level.
 */
package landaZo.core.data.remote.model.config

import com.google.gson.annotations.SerializedName
import landaZo.core.data.remote.model.OWConversationSortOption

/**
 * The policy keys contain a dot, and Gson matches them as literal flat key names, not as nested
 * objects.
 */
data class InitRemote(
    @SerializedName("brand_color") val brandColor: String,
    @SerializedName("id") val id: String,
    @SerializedName("main_language") val mainLanguage: String,
    @SerializedName("monetized") val monetized: Boolean,
    @SerializedName("name") val name: String,
    @SerializedName("policy.force_register") val policyForceRegister: Boolean,
    @SerializedName("policy.allow_guests_to_like") val policyAllowGuestsToLike: Boolean,
    @SerializedName("sort_by") val sortBy: OWConversationSortOption,
    @SerializedName("website_url") val websiteUrl: String,
    @SerializedName("connect_networks") val connectNetworks: List<String>?,
    @SerializedName("sso_enabled") val ssoEnabled: Boolean,
    @SerializedName("giphy_level") val giphyLevel: String
)
