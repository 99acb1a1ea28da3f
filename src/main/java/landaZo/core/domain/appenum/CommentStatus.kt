/*
 * Models a comment's moderation state. Gson can read it through the @SerializedName values, or
 * code can use the more lenient string mapping in getCommentStatus.
 */
package landaZo.core.domain.appenum

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class CommentStatus : Serializable {
    @SerializedName("blocked")
    BLOCKED,

    @SerializedName("pending")
    PENDING,

    @SerializedName("require_approval")
    REQUIRE_APPROVAL,

    @SerializedName("reject")
    REJECT,

    @SerializedName("deleted")
    DELETED,

    @SerializedName("unknown")
    UNKNOWN;

    companion object {
        fun getCommentStatus(from: String?): CommentStatus {
            var status = UNKNOWN
            // The substring check runs first, so any value containing "block", for example
            // "unblocked", becomes BLOCKED. Null and unmatched strings stay UNKNOWN.
            if (from?.contains("block") == true)
                status = BLOCKED
            else when (from) {
                "require_approval" -> status = REQUIRE_APPROVAL
                "reject" -> status = REJECT
                "pending" -> status = PENDING
                "blocked" -> status = BLOCKED
                "deleted" -> status = DELETED

            }
            return status
        }
    }
}
