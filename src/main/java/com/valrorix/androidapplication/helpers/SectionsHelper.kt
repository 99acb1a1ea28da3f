/*
 * Splits a list of teasers into consecutive groups for a section layout. Phones use a fixed group
 * size, and tablets alternate groups of 4 and 6.
 */
package com.valrorix.androidapplication.helpers

import com.valrorix.androidapplication.App
import com.ralsabex.nativecore.models.arc.TeaserModel

class SectionsHelper {

    /**
     * Never returns an empty outer list: empty input gives one empty group. On phones a group
     * starts at each index that is a multiple of phoneBreak, so 7 items with phoneBreak 3 give
     * sizes 3, 3, 1, and phoneBreak 0 throws ArithmeticException from two items on. On tablets 11
     * items give sizes 4, 6, 1.
     */
    fun chunksForList(news: List<TeaserModel>, phoneBreak: Int):  ArrayList<ArrayList<TeaserModel>> {
        val mutateNews = arrayListOf(arrayListOf<TeaserModel>())
        if (news.isNotEmpty()) {
            mutateNews.last().add(news[0])
        }
        for (i in 1 until news.size) {
            if (App.isTablet) {
                val count = mutateNews.last().size
                if (mutateNews.size > 1) {
                    val parentCount = mutateNews[mutateNews.size - 2].size
                    if (parentCount == 4 && count == 6) {
                        mutateNews.add(arrayListOf())
                    }
                    else if (parentCount == 6 && count == 4) {
                        mutateNews.add(arrayListOf())
                    }
                }
                else if (count == 4) {
                    mutateNews.add(arrayListOf())
                }
            }
            else {
                if (i % phoneBreak == 0) {
                    mutateNews.add(arrayListOf())
                }
            }
            mutateNews.last().add(news[i])
        }
        return mutateNews
    }

}
