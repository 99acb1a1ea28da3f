/*
 * Carries a site's initial settings as read by Gson: branding, language, guest policy, default
 * sort, login networks, single sign-on and giphy level.
 */
package landaZo.core.domain.model.config

import com.google.gson.annotations.SerializedName
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.domain.model.LandaZoConnect

/**
 * Gson matches keys like policy.force_register as literal dotted names at this level, not as a
 * nested policy object. No field has a default, so code must pass all twelve.
 */
data class Init(
    @SerializedName("brand_color")
    val brandColor: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("main_language")
    val mainLanguage: String,
    @SerializedName("monetized")
    val monetized: Boolean,
    @SerializedName("name")
    val name: String,
    @SerializedName("policy.force_register")
    val policyForceRegister: Boolean,
    @SerializedName("policy.allow_guests_to_like")
    val policyAllowGuestsToLike: Boolean,
    @SerializedName("sort_by")
    val sortBy: OWConversationSortOption,
    @SerializedName("website_url")
    val websiteUrl: String,
    @SerializedName("connect_networks")
    val connectNetworks: List<LandaZoConnect>,
    @SerializedName("sso_enabled")
    val ssoEnabled: Boolean,
    @SerializedName("giphy_level")
    val giphyLevel: String,
)
