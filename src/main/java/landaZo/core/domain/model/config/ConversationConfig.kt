/*
 * Holds conversation settings that Gson reads from JSON, matching each field to the key in its
 * SerializedName annotation; the flags switch off image upload, voting, sharing and the online
 * dot.
 */
package landaZo.core.domain.model.config

import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.CommunityGuidelinesTitle
import landaZo.core.domain.model.OWSubscriberBadgeConfiguration
import landaZo.core.domain.model.TranslationTextOverrides

/**
 * Only notifyTypingIntervalSec lacks a Kotlin default, so code building one must pass it.
 * translationTextOverrides maps a string key to a map from TranslationTextOverrides keys to
 * replacement text.
 */
data class ConversationConfig(
    @SerializedName("notify_typing_interval_sec")
    val notifyTypingIntervalSec: Int,
    @SerializedName("communityGuidelinesEnabled")
    val communityGuidelinesEnabled: Boolean? = false,
    @SerializedName("communityGuidelinesTitle")
    val communityGuidelinesTitle: CommunityGuidelinesTitle? = null,
    @SerializedName("disable_image_upload_button")
    val disableImageUploadButton: Boolean = false,
    @SerializedName("translation_text_overrides")
    val translationTextOverrides: Map<String, Map<TranslationTextOverrides, String>>? = null,
    @SerializedName("disable_vote_down")
    val disableVoteDown: Boolean = false,
    @SerializedName("disable_vote_up")
    val disableVoteUp: Boolean = false,
    @SerializedName("subscriber_badge")
    val subscriberBadge: OWSubscriberBadgeConfiguration? = null,
    @SerializedName("disable_online_dot_indicator")
    val disableOnlineDotIndicator: Boolean = false,
    @SerializedName("disable_share")
    val disableShareComment: Boolean = false
)
