/*
 * Holds the JSON body of the signed upload call, where each SerializedName sets a key, so apiKey
 * is sent as api_key.
 */
package landaZo.core.utils

import com.google.gson.annotations.SerializedName

data class CloudinaryUploadRequest(
    @field:SerializedName("signature") val signature: String,
    @field:SerializedName("file") val file: String,
    @field:SerializedName("api_key") val apiKey: String,
    @field:SerializedName("timestamp") val timestamp: String,
    @field:SerializedName("public_id") val publicId: String
)
