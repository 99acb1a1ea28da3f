/*
 * Loads one page of a post's conversation (root comments or replies to one comment) and syncs it
 * into the local comment cache. execute resolves a sort option, clears cached comments for a fresh
 * root load, and reads from the server. When sorting by newest, it patches the result with the
 * caller's just-posted comment and that author's display name. It then stores the SSO key, saves
 * the comments, and clears new-message markers for fresh root loads. Every helper mutates and
 * returns the same Conversation instance, so the returned conversation already carries the
 * patches.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.Constants
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.data.remote.model.requests.ReadConversationRequest
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.ExtractData
import landaZo.core.domain.model.User
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.repository.ConfigRepository
import landaZo.core.domain.repository.ConversationRepository
import landaZo.core.domain.repository.UserRepository

internal class GetConversationUseCase @Inject constructor(
    private val conversationRepository: ConversationRepository,
    private val commentRepository: CommentRepository,
    private val configRepository: ConfigRepository,
    private val userRepository: UserRepository
) : BaseUseCase<GetConversationUseCase.InParams, GetConversationUseCase.OutParams>() {

    override suspend fun execute(params: InParams): OutParams {
        // Falls back to the config's sort option, then to BEST
        val sortOption = params.sortOption
            ?: getSortTypeFromConfig()
            ?: OWConversationSortOption.BEST
        // Runs before the network read and only for the first page of root comments (offset 0, no
        // parent id), so later pages and reply loads add to what is already cached.
        clearCachedComments(params)
        val request = ReadConversationRequest(
            offset = params.offset,
            count = params.count,
            sortBy = sortOption,
            parentCommentId = params.parentId,
            extractData = params.extractData,
            limit = params.depth
        )
        // Any exception from the repository propagates out of execute, after the cache may already
        // have been cleared.
        val conversation = conversationRepository.readConversation(params.postId, request)
        val fullConversation = getFullConversation(
            sortOption = sortOption,
            conversation = conversation,
            lastComment = params.comment
        )

        // The SSO key is saved only when the server reports a current user who has one.
        fullConversation.currentUser?.ssoPrimaryKey?.let { key ->
            userRepository.saveUserSSOKey(key)
        }
        saveCommentsLocally(params, sortOption, fullConversation)
        // Uses the same first-page-of-root-comments condition as clearCachedComments, but runs
        // after the comments are saved.
        clearCachedNewMessages(params)
        return OutParams(
            conversation,
            conversation.currentUser,
            conversation.extractData
        )
    }

    private fun getSortTypeFromConfig(): OWConversationSortOption? {
        // A config error is rethrown and fails the whole execute call. A missing init block or
        // sortBy gives null, and the caller then falls back to BEST.
        return when (val existConfig = configRepository.getExistConfig()) {
            is LandaZoResponse.Success -> existConfig.data.init?.sortBy
            is LandaZoResponse.Error -> throw existConfig.error
        }
    }

    private fun clearCachedComments(params: InParams) {
        if (params.offset == 0 && params.parentId == null) {
            commentRepository.clearCachedComments(postId = params.postId)
        }
    }

    private fun clearCachedNewMessages(params: InParams) {
        if (params.offset == 0 && params.parentId == null) {
            commentRepository.clearNewMessages(params.postId)
        }
    }

    /**
     * Merges the last posted comment and its author's display name into the conversation
     * when sorting by newest.
     */
    private fun getFullConversation(
        sortOption: OWConversationSortOption,
        conversation: Conversation,
        lastComment: Comment?
    ): Conversation {
        // Nothing to merge, so the server result is returned untouched.
        if (conversation.comments.isEmpty() && lastComment == null) {
            return conversation
        }
        val fullConversation = addLastPostedCommentIfNeed(sortOption, conversation, lastComment)
        return updateDisplayNameIfServerHasAnOldOne(sortOption, fullConversation, lastComment)
    }

    private fun addLastPostedCommentIfNeed(
        sortOption: OWConversationSortOption,
        conversation: Conversation,
        lastComment: Comment?
    ): Conversation {
        // Applies only under NEWEST and only if the server page lacks a comment with the same id,
        // which avoids duplicates. For example, with messagesCount 57 and the posted comment
        // absent, the count becomes 58 and the comment is placed first.
        if (sortOption == OWConversationSortOption.NEWEST && lastComment != null && conversation.comments.none { it.id == lastComment.id }) {
            conversation.messagesCount = conversation.messagesCount + 1
            conversation.comments.add(0, lastComment)
        }

        return conversation
    }

    private fun updateDisplayNameIfServerHasAnOldOne(
        sortOption: OWConversationSortOption,
        conversation: Conversation,
        lastComment: Comment?
    ): Conversation {
        if (lastComment != null && sortOption == OWConversationSortOption.NEWEST) {
            val newDisplayName = lastComment.commentUser?.displayName
            if (!newDisplayName.isNullOrEmpty()) {
                // Takes the server's record for the current user, keyed by currentUser id, and
                // gives it the fresher display name from the posted comment. If the server
                // returned no such entry, the comment's own user object is stored instead.
                val currentUserFromServer =
                    conversation.users[conversation.currentUser?.id]?.copy(displayName = newDisplayName)
                val commentUser = lastComment.commentUser
                val currentUser = currentUserFromServer ?: commentUser
                // Without a current user id there is no key to write under, so the users map is
                // left as is.
                if (conversation.currentUser?.id != null && currentUser != null) {
                    conversation.users[conversation.currentUser.id] = currentUser
                }
            }
        }

        return conversation
    }

    private suspend fun saveCommentsLocally(
        params: InParams,
        sortOption: OWConversationSortOption,
        fullConversation: Conversation
    ) {
        // An empty parentId counts as a root request here, although the cache-clearing checks
        // treat only null as root.
        val isRootCommentsRequest = (params.parentId.isNullOrEmpty())

        // Simple api calls
        if(isRootCommentsRequest.not()) {
            // Reply pages are saved through updateRepliesData whatever needMarkNewMessages says.
            commentRepository.updateRepliesData(fullConversation)
        }else if(params.needMarkNewMessages.not()){
            commentRepository.updateCommentsData(
                conversation = fullConversation,
                sortOptions = sortOption
            )
        // New comment api calls
        } else if(params.needMarkNewMessages) {
            commentRepository.markCommentsAsNewAndUpdate(
                conversation = fullConversation,
                sortOptions = sortOption
            )
        }
    }

    /**
     * The defaults describe the first page of root comments with no forced sort, so the sort comes
     * from config or falls back to BEST.
     */
    data class InParams(
        val postId: String,
        val offset: Int = 0,
        val extractData: Boolean = false,
        val sortOption: OWConversationSortOption? = null,
        val parentId: String? = null,
        val count: Int = Constants.COUNT_COMMENTS_ON_PAGE,
        val comment: Comment? = null,
        val depth: Int = Constants.COMMENT_DEPTH,
        val needMarkNewMessages: Boolean = false

    )

    class OutParams(
        val conversation: Conversation,
        val user: User?,
        val extractData: ExtractData?
    )
}
