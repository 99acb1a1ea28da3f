/*
 * Turns each comment-menu event into an action sheet on the fragment's context, so that each menu
 * choice calls back into the fragment's dialogs, its editing flow or its view model.
 */
package landaZo.core.presentation.flow.preconversation

import landaZo.core.domain.model.CommentMenuData
import landaZo.core.utils.LiveEvent
import landaZo.core.utils.getThemeId
import landaZo.core.utils.showCommentAction

internal class CommentMenuObserver(private val fragment: PreConversationFragment) : (LiveEvent<CommentMenuData>) -> Unit {
    override fun invoke(event: LiveEvent<CommentMenuData>) {
        event.getContentIfNotHandled()?.let { commentMenuData ->
            val context = fragment.context ?: return
            // The lambdas run only when the sheet invokes them, and each one acts on the same
            // comment.
            context.showCommentAction(
                commentMenuData.isOwner,
                commentMenuData.isShareable,
                { fragment.viewModel.getShareLink(commentMenuData.comment) },
                { fragment.showReportDialog(commentMenuData.comment) },
                { fragment.showDeleteDialog(commentMenuData.comment) },
                { fragment.showEditingFlow(commentMenuData.comment) },
                { fragment.viewModel.onCommentMenuActionClosed(commentMenuData.comment) },
                fragment.themeParams.getThemeId(context)
            )
        }
    }
}
