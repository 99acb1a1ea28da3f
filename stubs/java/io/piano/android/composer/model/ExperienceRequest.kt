// Stand-in for the Piano SDK's io.piano.android.composer.model.ExperienceRequest (the Piano SDK is not served by
// any registry).
package io.piano.android.composer.model

class ExperienceRequest private constructor(
    val debug: Boolean,
    val url: String?,
    val contentCreated: String?,
    val contentAuthor: String?,
    val contentSection: String?,
    val tags: List<String>,
    val customVariables: Map<String, String>
) {
    class Builder {
        private var debug = false
        private var url: String? = null
        private var contentCreated: String? = null
        private var contentAuthor: String? = null
        private var contentSection: String? = null
        private val tags = mutableListOf<String>()
        private val customVariables = mutableMapOf<String, String>()

        fun debug(debug: Boolean) = apply { this.debug = debug }
        fun url(url: String?) = apply { this.url = url }
        fun contentCreated(contentCreated: String?) = apply { this.contentCreated = contentCreated }
        fun contentAuthor(contentAuthor: String?) = apply { this.contentAuthor = contentAuthor }
        fun contentSection(contentSection: String?) = apply { this.contentSection = contentSection }
        fun tags(tags: Collection<String>) = apply { this.tags.addAll(tags) }
        fun customVariables(customVariables: Map<String, String>) = apply { this.customVariables.putAll(customVariables) }
        fun customVariable(key: String, value: String) = apply { customVariables[key] = value }

        fun build() = ExperienceRequest(debug, url, contentCreated, contentAuthor, contentSection, tags.toList(), customVariables.toMap())

        override fun toString() = "ExperienceRequest.Builder(url=$url, section=$contentSection, tags=$tags, customVariables=$customVariables)"
    }
}
