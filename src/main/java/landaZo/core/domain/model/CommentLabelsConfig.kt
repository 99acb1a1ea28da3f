package landaZo.core.domain.model

/**
 * The labels a comment can carry in one section (an entry of the shared config's
 * "comment_labels"). Nothing in this module reads its fields yet.
 */
class CommentLabelsConfig
