/*
 * Holds the SSO-completion reply, with Gson mapping the snake_case JSON keys onto these
 * properties.
 */
package landaZo.common.model

import com.google.gson.annotations.SerializedName

/**
 * user_id is the only nullable field here.
 */
internal data class CompleteSSOResponse(
  @SerializedName("auto_complete") val autoComplete: Boolean,
  @SerializedName("network_id") val networkId: String,
  @SerializedName("success") val success: Boolean,
  @SerializedName("token") val token: String,
  @SerializedName("user_id") val userId: String?
)
