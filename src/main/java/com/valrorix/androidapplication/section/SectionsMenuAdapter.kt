/*
 * Shows a MenuModel as a RecyclerView list with three kinds of row. The init block removes
 * elements of unsupported types from menu.elements in place, which changes the model that was
 * passed in. getItemViewType maps "label" to a header, "external" to a link and every other
 * supported type to an item row. onBindViewHolder works out the same type again, so its casts
 * match the holder that onCreateViewHolder built. Link rows get an analytics category from the
 * nearest label above them.
 */
package com.valrorix.androidapplication.section

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.model.MenuModel

class SectionsMenuAdapter(val menu: MenuModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var view_unsupported = 0
        private set
    val view_item = 1
    val view_label = 2
    val view_link = 3
    val log_tag = "SectionsMenuAdapter"
    val supported_types = arrayOf( "label", "external", "internal", "news", "videos", "photo", "endi-feed" )

    init {
        // The loop walks backwards so that removeAt does not shift elements not yet checked. For
        // example, [ok, bad, bad] removes index 2 and then index 1, leaving [ok].
        for (i in (0 until menu.elements.count()).reversed()) {
            if (!supported_types.contains(menu.elements[i].type)) {
                Log.d(log_tag, "Unsupported item #$i with type ${menu.elements[i].type} removed")
                menu.elements.removeAt(i)
            }
        }
    }

    override fun getItemCount(): Int {
        return menu.elements.count()
    }

    override fun getItemViewType(position: Int): Int {
        return when (menu.elements[position].type) {
            "label" -> view_label
            "external" -> view_link
            else -> view_item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        view_label ->
            LayoutInflater.from(parent.context)
            .inflate(R.layout.sections_link_header, parent, false)
            .let {
                MenuLabelVH(it)
            }
        view_link ->
            LayoutInflater.from(parent.context)
                .inflate(R.layout.sections_link, parent, false)
                .let {
                    MenuLinkVH(it)
                }
        else ->
            LayoutInflater.from(parent.context)
                .inflate(R.layout.sections_menu_item, parent, false)
                .let {
                    MenuItemVH(it)
                }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        when (getItemViewType(pos)) {
            view_label -> (holder as MenuLabelVH).bind(menu.elements[pos])
            view_link -> (holder as MenuLinkVH).bind(menu.elements[pos], analyticsCatForLink(pos))
            else -> (holder as MenuItemVH).bind(menu.elements[pos])
        }
    }

    /**
     * Searches backwards from position - 1, and the first label it finds decides the category:
     * "Revistas" gives "Magazines" and any other label gives "Services". For example, [label
     * "Revistas", external] at position 1 gives "Magazines". With no label above, the result is
     * "".
     */
    fun analyticsCatForLink(position: Int): String {
        for (i in (0 until position).reversed()) {
            if (menu.elements[i].type == "label") {
                if (menu.elements[i].text == "Revistas") {
                    return "Magazines"
                } else {
                    return "Services"
                }
            }
        }
        return ""
    }
}
