/*
 * Shows a menu item's text as a heading row in a RecyclerView.
 */
package com.valrorix.androidapplication.section

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.model.MenuModel
import com.ralsabex.nativecore.Typefaces

class MenuLabelVH(v: View) : RecyclerView.ViewHolder(v) {
    val title: TextView = v.findViewById(R.id.txt1)

    init {
        // The typeface is set once per holder here, so rebinding to another item only swaps the
        // text.
        title.typeface = Typefaces.get(v.context,"LibreFranklin-Bold.ttf")
    }

    fun bind(item: MenuModel.Item) {
        title.text = item.text
    }
}
