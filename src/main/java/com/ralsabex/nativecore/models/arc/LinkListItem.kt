/*
 * One link list entry; only its _id and type are non-null.
 */
package com.ralsabex.nativecore.models.arc

data class LinkListItem(
    val _id: String,
    val content: String?,

    val description: LinkListDescription?,

    val image: LinkListImage?,

    val type: String,

    val url: String?
)
