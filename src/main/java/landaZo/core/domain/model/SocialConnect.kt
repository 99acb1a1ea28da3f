package landaZo.core.domain.model

/**
 * A social network to connect the user's account to; query is its path segment in the
 * social-connect URL.
 */
internal data class SocialConnect(val query: String)
