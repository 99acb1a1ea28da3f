/*
 * Gson fills this single-field holder from the response's "signature" JSON key.
 */
package landaZo.core.data.remote.model.responses

import com.google.gson.annotations.SerializedName

data class CloudinaryLoginResponse(
    @SerializedName("signature")
    val signature: String
)
