/*
 * Carries conversation settings that Gson maps from JSON by each SerializedName key: the
 * typing-notification interval in seconds, community guidelines flag and title, nested text
 * overrides, the subscriber badge setup, and flags disabling image upload, voting each way, the
 * online dot and sharing.
 */
package landaZo.core.data.remote.model.config

import com.google.gson.annotations.SerializedName
import landaZo.core.data.remote.model.CommunityGuidelinesTitleRemote
import landaZo.core.domain.model.OWSubscriberBadgeConfiguration

/**
 * Gson creates this without calling its constructor, so missing keys leave fields false, 0 or null
 * rather than these defaults.
 */
data class ConversationConfigRemote(
    @SerializedName("notify_typing_interval_sec") val notifyTypingIntervalSec: Int,
    @SerializedName("communityGuidelinesEnabled") val communityGuidelinesEnabled: Boolean?,
    @SerializedName("communityGuidelinesTitle") val communityGuidelinesTitle: CommunityGuidelinesTitleRemote?,
    @SerializedName("translation_text_overrides") var translationTextOverrides: Map<String, Map<String, Any>>? = null,
    @SerializedName("disable_image_upload_button") val disableImageUploadButton: Boolean,
    @SerializedName("disable_vote_down") val disableVoteDown: Boolean = false,
    @SerializedName("disable_vote_up") val disableVoteUp: Boolean = false,
    @SerializedName("subscriber_badge") val subscriberBadge: OWSubscriberBadgeConfiguration?,
    @SerializedName("disable_online_dot_indicator") val disableOnlineDotIndicator: Boolean = false,
    @SerializedName("disable_share") val disableShareComment: Boolean = false
)
