package landaZo.core.domain.model.config

import com.google.gson.annotations.SerializedName
import landaZo.core.Constants

/**
 * How votes on comments are shown (the shared config's "votes_type").
 */
enum class VoteType {
    @SerializedName(Constants.RANK_LIKE)
    LIKE
}
