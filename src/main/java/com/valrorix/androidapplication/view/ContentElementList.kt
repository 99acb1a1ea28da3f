/*
 * Shows a bulleted or numbered list element from JSON. The constructor adds one vertical
 * LinearLayout. update parses the model, empties that container and calls item once for each entry
 * whose content is not null. item inflates a row with a styled label and the content rendered from
 * HTML.
 */
package com.valrorix.androidapplication.view

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Typefaces
import com.google.gson.Gson

class ContentElementList(context: Context) : ContentElementView(context) {

    val container : ViewGroup

    init {
        container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, 0, 0, 0)
        }
        addView(container)
    }

    data class Model(val list_type : String, val items : List<Item>)
    data class Item(val content : String?)

    /**
     * The label colour depends on the list type: text_primary for numbered labels and accent for
     * bullet labels.
     */
    fun item(label: String, content: String, ordered: Boolean) {
        val view : View = LayoutInflater.from(context).inflate(R.layout.item_news_list_item, this, false)
        (view.findViewById<TextView>(R.id.text1)).apply {
            typeface = Typefaces.get(this@ContentElementList.context, "PT_Serif-Web-Regular.ttf")
            text = label
            setTextColor(ContextCompat.getColor(context, if (ordered) R.color.text_primary else R.color.accent))
        }
        (view.findViewById<TextView>(R.id.text2)).apply {
            typeface = Typefaces.get(this@ContentElementList.context, "RudeSlab-Light.otf")
            text = Html.fromHtml(content)
        }
        container.addView(view)
    }

    override fun update(json: String) {
        val data = Gson().fromJson(json, Model::class.java)
        // Any list_type other than "ordered", including null, gets bullets.
        val isOrdered = data.list_type == "ordered"
        // Clearing first stops rows from piling up when update is called again on the same view.
        container.removeAllViews()
        // Numbers come from the original index, so skipped null items leave gaps. For example,
        // ordered items [a, null, c] are labelled "1." and "3.".
        data.items.forEachIndexed { index, listItem ->
            listItem.content?.let {
                item(if (isOrdered) "${index + 1}." else "\u2022", it, isOrdered)
            }
        }
    }
}
