/*
 * Holds the parsed upload reply, of which only width and height are read and passed to onSuccess.
 */
package landaZo.core.utils

import com.google.gson.annotations.SerializedName

data class CloudinaryUploadResponse(
    @field:SerializedName("asset_id") val assetId: String,
    @field:SerializedName("width") val width: Int,
    @field:SerializedName("height") val height: Int
)
