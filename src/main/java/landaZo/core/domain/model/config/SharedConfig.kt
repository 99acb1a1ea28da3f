/*
 * Plain configuration that Gson fills from JSON, with each @SerializedName key mapping a
 * snake_case field onto the property beside it.
 */
package landaZo.core.domain.model.config

import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.CommentLabelsConfig

internal data class SharedConfig(
        @SerializedName("enable_comment_labels") val commentLabelsEnabled: Boolean,
        @SerializedName("comment_labels") val commentLabelsConfig: Map<String, CommentLabelsConfig>,
        @SerializedName("votes_type") val voteType: VoteType = VoteType.LIKE,
        @SerializedName("use_custom_user_profile") val usePublisherUserProfile: Boolean
)
