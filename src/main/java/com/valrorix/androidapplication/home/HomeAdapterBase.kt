/*
 * Base for home feed adapters: declares the span and insert hooks and holds videosPosition, which
 * the subclass sets to the first row after the top block.
 */
package com.valrorix.androidapplication.home

import androidx.recyclerview.widget.RecyclerView
import com.ralsabex.nativecore.models.arc.TeaserModel

abstract class HomeAdapterBase(content: HomeModel): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TAG = "HomeAdapter"
    }

    /**
     * The annotation exposes it to Java as a plain field.
     */
    @JvmField
    var videosPosition: Int = 0
    abstract fun getFullspanPositions(): ArrayList<Int>
    abstract fun addNews(news: List<TeaserModel>, index: Int)
}
