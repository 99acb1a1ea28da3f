// Stand-in for the Piano SDK's io.piano.android.cxense.model classes (the Piano SDK is not served by any registry).
package io.piano.android.cxense.model

data class CustomParameter(val name: String, val item: String?)

data class ExternalUserId(val userType: String, val userId: String)

data class UserIdentity(val type: String, val id: String)

class PageViewEvent private constructor(
    val siteId: String?,
    val location: String?,
    val referrer: String?,
    val customParameters: List<CustomParameter>,
    val externalUserIds: List<ExternalUserId>
) {
    override fun toString() = "PageViewEvent(siteId=$siteId, location=$location, referrer=$referrer, " +
        "customParameters=$customParameters, externalUserIds=$externalUserIds)"

    class Builder(private val siteId: String?) {
        private var location: String? = null
        private var referrer: String? = null
        private var customParameters: List<CustomParameter> = emptyList()
        private var externalUserIds: List<ExternalUserId> = emptyList()

        fun setLocation(location: String?) = apply { this.location = location }
        fun setReferrer(referrer: String?) = apply { this.referrer = referrer }
        fun setCustomParameters(customParameters: List<CustomParameter>) = apply { this.customParameters = customParameters.toList() }
        fun setExternalUserIds(externalUserIds: List<ExternalUserId>) = apply { this.externalUserIds = externalUserIds.toList() }
        fun build() = PageViewEvent(siteId, location, referrer, customParameters, externalUserIds)
    }
}
