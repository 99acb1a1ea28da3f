/*
 * Turns raw feed modules, parsed as generic maps, into lists of teasers by passing each map
 * through Gson as JSON and reading it back as TeaserModel. asTeaserLists walks the modules in
 * order. Each section or blog-type module becomes its own list, and a run of single content
 * teasers merges into one list.
 */
package com.valrorix.androidapplication.model

import com.ralsabex.nativecore.models.arc.TeaserModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class FeedResponseModel(val modules: List<HashMap<String, Any>>) {

    /**
     * The generic map is written out as JSON so that Gson can bind it to the typed model.
     */
    private fun teaser(hm: Any): TeaserModel {
        val json = Gson().toJson(hm)
        return Gson().fromJson<TeaserModel>(json, TeaserModel::class.java)
    }

    private fun teaserList(hm: Any): List<TeaserModel> {
        // A TypeToken keeps the List element type, which a plain class literal would lose.
        val listType = object : TypeToken<List<TeaserModel>>() {}.type
        val json = Gson().toJson(hm)
        return Gson().fromJson<List<TeaserModel>>(json, listType)
    }

    fun asTeaserLists(): ArrayList<ArrayList<TeaserModel>>{
        var ret = ArrayList<ArrayList<TeaserModel>>()
        // consecutive content teasers are grouped into the same list
        var contentElement = false
        for (module in modules){
            // Modules that are untyped or of an unmatched type are skipped, and they do not end a
            // run of content teasers.
            val t = module["type"] ?: continue
            if (t == "common/END-content-teaser"){
                module["article"]?.let {
                    // For example, the modules teaser, teaser, section, teaser give three lists:
                    // [t1, t2], the section's articles, and [t3].
                    if (contentElement) {
                        ret.last().add(teaser(it))
                    } else {
                        contentElement = true
                        ret.add(arrayListOf(teaser(it)))
                    }
                }
            } else if (t == "feed/END-section" || t == "section/END-opinion-content-item-list" || t == "feed/END-Blogs"){
                try {
                    // If articles is missing or cannot be parsed, the exception is logged and the
                    // module adds nothing, so the run flag keeps its value.
                    ret.add(ArrayList(teaserList(module["articles"]!!)))
                    contentElement = false
                } catch (e: Exception){ e.printStackTrace() }
            }
        }
        return ret
    }
}
