package landaZo.core.domain.model

/**
 * How many users are viewing the conversation right now.
 */
internal data class OnlineViewingUsers(val count: Int)
