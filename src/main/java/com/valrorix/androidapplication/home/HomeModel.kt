/*
 * Holds the home feed as sections, each with its articles, section path and display name.
 */
package com.valrorix.androidapplication.home

import com.ralsabex.nativecore.models.arc.ArticleModel

data class HomeModel(@JvmField val sections: List<Module>) {
    data class Module(@JvmField val items: List<ArticleModel>, @JvmField val section: String, @JvmField val sectionName: String)
}
