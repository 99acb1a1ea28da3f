/*
 * Holds an author's profile, contact, podcast and social-link data.
 */
package com.ralsabex.nativecore.models.arc

class AuthorModel(
    @JvmField val id: String,
    @JvmField val byline: String,
    @JvmField val longBiography: String,
    @JvmField val avatar: ResponsiveImageModel?,
    @JvmField val status: Boolean,
    @JvmField val biography: String?,
    @JvmField val email: String?,
    @JvmField val podcasts: List<AuthorPodcastModel>?,
    @JvmField val role: String?,
    @JvmField val socialLinks: List<AuthorSocialLinkModel>?,
    @JvmField val authorType: String?,
    @JvmField val link: String?
) {
    /**
     * Case-sensitive: only the exact values "Staff" and "Columnist" give true; "staff" or a null
     * authorType gives false.
     */
    fun hasLandingPage() =
        this.authorType == "Staff" || this.authorType == "Columnist"
}
