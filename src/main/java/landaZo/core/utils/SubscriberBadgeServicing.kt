package landaZo.core.utils

import landaZo.core.domain.model.OWSubscriberBadgeConfiguration

/**
 * Gives the image URL of the subscriber badge set up in the conversation config.
 */
interface SubscriberBadgeServicing {
    fun badgeImageURL(config: OWSubscriberBadgeConfiguration): String
}
