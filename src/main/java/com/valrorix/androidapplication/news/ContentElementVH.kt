/*
 * Renders one generic content element into a container. It converts the element to JSON, picks a
 * ContentElementView by type and subtype, and collapses the row when no view fits.
 */
package com.valrorix.androidapplication.news

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.view.ContentElementView
import com.ralsabex.nativecore.models.arc.ContentElementModel
import com.google.gson.Gson

class ContentElementVH(v: View): RecyclerView.ViewHolder(v) {
    val root = v.findViewById<ViewGroup>(R.id.root)

    fun fail(){
        root.layoutParams.height = 0
    }

    fun bind(obj: Any){
        val json = Gson().toJson(obj)
        // The JSON is cached in the root tag, so rebinding identical content skips rebuilding the
        // views.
        if (root.tag == json)
            return

        root.removeAllViews()
        root.tag = json
        val v: ContentElementView? = Gson().fromJson<ContentElementModel>(json, ContentElementModel::class.java)?.let {
            ContentElementView.forType(itemView.context, it.type, it.subtype ?: "")
        }

        if (v != null) {
            v.update(json)
            root.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            root.addView(v)
        } else { fail() }
    }
}
