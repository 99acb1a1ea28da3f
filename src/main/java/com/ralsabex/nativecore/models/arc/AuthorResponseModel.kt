/*
 * Bundles an author with a list of that author's teasers.
 */
package com.ralsabex.nativecore.models.arc

data class AuthorResponseModel(
    @JvmField val articles: List<TeaserModel>,
    @JvmField val author: AuthorModel,
)
