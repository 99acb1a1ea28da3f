package landaZo.core.data.remote.model

/**
 * The config's "communityGuidelinesTitle" object as the server sends it. Nothing in this module
 * reads its fields yet.
 */
class CommunityGuidelinesTitleRemote
