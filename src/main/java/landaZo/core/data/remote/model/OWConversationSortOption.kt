package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName
import landaZo.core.Constants

/**
 * The order of a conversation's comments, as the config's "sort_by" names it.
 */
enum class OWConversationSortOption {
    @SerializedName(Constants.SORT_BY_BEST)
    BEST,

    @SerializedName(Constants.SORT_BY_NEWEST)
    NEWEST,

    @SerializedName(Constants.SORT_BY_OLDEST)
    OLDEST
}
