package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

/**
 * The config's "subscriber_badge": the icon family (e.g. "fa-solid", or a custom one) and the icon
 * name.
 */
data class OWSubscriberBadgeConfiguration(
    @SerializedName("type") val type: String,
    @SerializedName("name") val name: String
)
