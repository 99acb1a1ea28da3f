package landaZo.core.domain.model

/**
 * The community guidelines title of the conversation config. Nothing in this module reads its
 * fields yet.
 */
class CommunityGuidelinesTitle
