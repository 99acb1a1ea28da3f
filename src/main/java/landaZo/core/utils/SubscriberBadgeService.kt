/*
 * Turns a subscriber badge configuration into an image URL. The four font-awesome types map to a
 * style folder under the font-awesome base URL, and any other type maps to a custom folder under
 * the general base URL.
 */
package landaZo.core.utils

import landaZo.core.domain.model.OWSubscriberBadgeConfiguration

class SubscriberBadgeService : SubscriberBadgeServicing {
    override fun badgeImageURL(config: OWSubscriberBadgeConfiguration): String {
        // For example, type "fa-solid" with name "star" gives the font-awesome base followed by
        // "solid/star.png".
        return when (config.type) {
            "fa-light" -> fontAwesomeImageURL("light", config.name)
            "fa-solid" -> fontAwesomeImageURL("solid", config.name)
            "fa-regular" -> fontAwesomeImageURL("regular", config.name)
            "fa-brands" -> fontAwesomeImageURL("brands", config.name)
            else -> "${subscriberBadgeBaseUrl}custom/${config.name}.png"
        }
    }

    private fun fontAwesomeImageURL(typeName: String, imageName: String): String {
        return "${subscriberBadgeFontAwesomeBaseUrl}${typeName}/${imageName}.png"
    }

    private companion object {
        const val subscriberBadgeBaseUrl = "https://static-cdn.example/production/icons/"
        const val subscriberBadgeFontAwesomeBaseUrl =
            "https://static-cdn.example/production/icons/font-awesome/v5.15.2/"
    }
}
