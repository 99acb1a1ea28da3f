/*
 * Shows a quote element. text1 holds the citation, prefixed with "- " when needed. text2 shows the
 * first nested content element in italic, or is hidden when there is none.
 */
package com.valrorix.androidapplication.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Typefaces
import com.google.gson.Gson

class ContentElementQuote(context: Context) : ContentElementView(context) {

    val text1 : TextView
    val text2 : TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.item_news_quote, this, false)
        text1 = view.findViewById(R.id.text1)
        text2 = view.findViewById(R.id.text2)
        text2.typeface = Typefaces.get(view.context, "Georgia-Italic.ttf")
        addView(view)
    }

    data class Model(val content_elements: List<Citation>?, val citation: Citation)
    data class Citation(val content: String)

    override fun update(json: String) {
        val model = Gson().fromJson(json, Model::class.java)
        /**
         * A citation of "Author" becomes "- Author", while "-Author" is left unchanged.
         */
        val quote = model.citation.content.let {
            if (!it.startsWith("-"))
                "- $it"
            else
                it
        }
        text1.text = quote
        /**
         * Only the first nested element is shown, and any others are ignored. A null or empty list
         * hides text2.
         */
        if (model.content_elements != null && model.content_elements.size > 0) {
            text2.text = model.content_elements[0].content
            text2.visibility = View.VISIBLE
        } else {
            text2.visibility = View.GONE
        }
    }
}
