/*
 * Sends a request to create or edit a comment on a post, then fills in the returned Comment and
 * stores it in the repository's local data. execute picks the display name, builds the content
 * list with getContentList and the metadata with getMetadataForRequest, and calls createComment or
 * editComment depending on whether messageId is null. After the server answers, it sets reply ids,
 * timestamp, depth, rank, user and labels on the comment. Then it adds the comment as a local
 * reply or a local comment, or updates the edited one and sends a COMMENT_EDITED event. An
 * auto-rejected comment is returned but not stored locally.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.gif.GiphyMedia
import landaZo.core.data.remote.model.GifContentType
import landaZo.core.data.remote.model.ImageContentType
import landaZo.core.data.remote.model.MetaData
import landaZo.core.data.remote.model.Reply
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.data.remote.model.TextContentType
import landaZo.core.data.remote.model.requests.ContentType
import landaZo.core.data.remote.model.requests.CreateCommentRequest
import landaZo.core.data.remote.model.requests.EditCommentRequest
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.appenum.UserRegistrationState
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.model.AdditionalCommentData
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.CommentLabels
import landaZo.core.domain.model.Rank
import landaZo.core.domain.model.User
import landaZo.core.domain.repository.CommentRepository

class CreateCommentUseCase @Inject constructor(
    private val commentRepository: CommentRepository,
    private val sharedPreferencesProvider: SharedPreferencesProvider,
    private val sendEventUseCase: SendEventUseCase
) : BaseUseCase<CreateCommentUseCase.InParams, Comment>() {

    override suspend fun execute(params: InParams): Comment {
        // user is null when userData is null. Otherwise the name is chosen by registration state.
        // For GUEST_CAN_POST, the stored nickname is used only if it is non-empty; with an empty
        // stored nickname the else branch gives displayName. For GUEST_CAN_POST_WITH_NICKNAME,
        // params.nickname is used unless it is null or empty.
        val user = params.userData?.let { userData ->
            val userName = when {
                params.userRegistrationState == UserRegistrationState.GUEST_CAN_POST && sharedPreferencesProvider.nickname.isNotEmpty() -> {
                    sharedPreferencesProvider.nickname
                }
                params.userRegistrationState == UserRegistrationState.GUEST_CAN_POST_WITH_NICKNAME -> {
                    if (params.nickname.isNullOrEmpty()) userData.displayName else params.nickname
                }
                else -> userData.displayName
            }
            // params.userData is left unchanged. This renamed copy is the one sent in the metadata
            // and set as commentUser.
            userData.copy(displayName = userName)
        }

        val contentList = getContentList(params)
        val metaData = getMetadataForRequest(user, params.replyCommentInfo, params.appId)
        val additionalData = params.labels?.let { AdditionalCommentData(it) }

        // A null messageId means a new comment. A non-null messageId edits the message with that
        // id, and the same value later sets the edited flag.
        val comment = if (params.messageId == null) {
            commentRepository.createComment(
                params.postId, CreateCommentRequest(
                    params.replyCommentInfo?.parentId,
                    params.replyCommentInfo?.conversationId,
                    contentList,
                    metaData,
                    additionalData
                )
            )
        } else {
            commentRepository.editComment(
                params.postId, EditCommentRequest(
                    params.replyCommentInfo?.parentId,
                    params.replyCommentInfo?.conversationId,
                    contentList,
                    metaData,
                    additionalData,
                    params.messageId
                )
            )
        }
        // Fields set in this block overwrite whatever the server returned in those fields.
        comment.apply {
            //          The rootComment field in the comment object holds an information about the root message
            //          this comment replying to.
            params.replyCommentInfo?.parentId?.let { rootComment = it }

            //copy the current user id
            params.userData?.id?.let { userId = it }

//            * the value of parentId is different to rootComment only in case the user replying to reply
            parentId = params.replyCommentInfo?.replyToId ?: params.replyCommentInfo?.parentId
//            the new comment/reply written just now
            writtenAt = System.currentTimeMillis() / 1000
//            the comment level
            depth = params.replyCommentInfo?.commentLevel ?: 0
            // Rank is reset to all zeros whatever the server sent.
            rank = Rank(0, 0, 0)
            // A reply list the server returned is kept; only a null list is replaced with an empty
            // one.
            if (replies == null) {
                replies = arrayListOf()
            }
            //  parent user name
            parentUserName = params.replyCommentInfo?.commentCreatorName
            //set the user data.
            commentUser = user

            // Add labels
            labels = params.labels

            //sets edited flag
            edited = params.messageId != null

            // Both storage branches below require this, so an auto-rejected comment is never
            // stored locally.
            val isNotRejected = !isAutoRejected
            // Only a non-rejected comment is stored locally; a non-rejected reply (one with a
            // parentId) is added as a reply.
            if (isNotRejected && params.replyCommentInfo?.parentId != null) {
                commentRepository.addNewReplyLocally(params.postId, comment)
            } else if (isNotRejected) {
                // isNotRejected is always true here, so this test is really !edited. For example,
                // messageId "m1" gives edited true, and true != true is false, so the edit branch
                // runs.
                if (isNotRejected != edited) {
                    commentRepository.addNewCommentLocally(params.postId, comment)
                } else {
                    // comment.parentId here is the value assigned above. In this branch
                    // replyCommentInfo.parentId is null, so it is the replyToId or null.
                    sendEventUseCase.sendEvent(
                        AnalyticsEventType.COMMENT_EDITED,
                        SendEventUseCase.InParam(
                            params.postId,
                            comment.id,
                            comment.parentId
                        )
                    )
                    // In this branch edited is true, so messageId is non-null and this block
                    // always runs.
                    params.messageId?.let {
                        commentRepository.updateEditedCommentLocally(
                            params.postId, it, comment
                        )
                    }
                }
            }
        }

        return comment
    }

    /**
     * Creates the meta data object sent with the create/edit comment request.
     * The display name is only included for users that are not registered.
     *
     * @see MetaData
     */
    private fun getMetadataForRequest(userForServer: User?, replyCommentInfo: ReplyCommentInfo?, appId: String): MetaData {
        // The name is sent only when registered is exactly false; a null registered flag sends no
        // name.
        val requestName = if (userForServer?.displayName != null && userForServer.registered == false) {
            userForServer.displayName

        } else {
            null
        }
        // replyTo is set only when a replyToId exists, so a reply to a root comment sends no
        // Reply.
        val replyTo: Reply? = if (replyCommentInfo != null && replyCommentInfo.replyToId != null) {
            Reply(replyCommentInfo.replyToId)
        } else {
            null
        }
        return MetaData(requestName, replyTo, appId)
    }

    /**
     * Content is added in a fixed order: text, then GIF, then image. An empty message adds no text
     * part, so a request with only a GIF has one item. With no message, GIF or image, the list is
     * empty.
     */
    private fun getContentList(params: InParams): List<ContentType> {
        return mutableListOf<ContentType>().apply {
            if (params.message.isNotEmpty())
                add(TextContentType(text = params.message))
            params.gif?.let {
                // The preview URL falls back to webPUrl when url is null. Size fields may be null
                // when original or preview is missing.
                add(
                    GifContentType(
                        originalUrl = it.original?.url,
                        originalHeight = it.original?.height,
                        originalWidth = it.original?.width,
                        previewUrl = it.preview?.url ?: it.preview?.webPUrl,
                        previewHeight = it.preview?.height,
                        previewWidth = it.preview?.width
                    )
                )
            }
            params.image?.apply {
                add(params.image)
            }
        }
    }

    /**
     * userRegistrationState, labels and messageId have no defaults, so every caller must pass
     * them, even if only as null.
     */
    class InParams(
        val postId: String,
        val message: String,
        val userData: User?,
        val nickname: String? = null,
        val gif: GiphyMedia? = null,
        val userRegistrationState: UserRegistrationState?,
        val replyCommentInfo: ReplyCommentInfo? = null,
        val labels: CommentLabels?,
        val image: ImageContentType? = null,
        val messageId: String?,
        val appId: String,
    )
}
