/*
 * Binds an article's author line and editor's note into a row, and hides each view when its
 * content is absent. The author text comes from ArticleHelper as clickable links, which is why the
 * author view gets a link movement method when it is built. The label string depends on whether
 * the helper judges the article to be English.
 */
package com.valrorix.androidapplication.news

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.ArticleHelper
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.ArticleModel
import com.ralsabex.nativecore.models.arc.TeaserModel

class AuthorVH(v: View): RecyclerView.ViewHolder(v) {
    val author = v.findViewById<TextView>(R.id.author).apply { typeface = Typefaces.get(v.context, "LibreFranklin-Bold.ttf") }
    val label = v.findViewById<TextView>(R.id.label).apply { typeface = Typefaces.get(v.context, "LibreFranklin-Bold.ttf") }
    val note = v.findViewById<TextView>(R.id.note).apply { typeface = Typefaces.get(v.context, "PT_Serif-Web-Italic.ttf") }

    init {
        author.movementMethod = LinkMovementMethod.getInstance()
    }

    fun bindAuthor(news: ArticleModel){
        val helper = ArticleHelper()
        // When the link text is null, the label and the author are hidden together, so the label
        // never shows on its own.
        helper.authorsLinks(news as TeaserModel, ", ", itemView.context)?.let {
            val strId = if (helper.isEnglish(news)) R.string.news_author_label_en else R.string.news_author_label
            author.text = it
            label.setText(strId)
            label.visibility = View.VISIBLE
            author.visibility = View.VISIBLE
        } ?: run {
            label.visibility = View.GONE
            author.visibility = View.GONE
        }
        // A null or empty note hides the note view. Otherwise the note's HTML is rendered as
        // styled text.
        news.editorsNote?.let {
            if (it.isNotEmpty()){
                note.text = Html.fromHtml(it)
                note.visibility = View.VISIBLE
            } else note.visibility = View.GONE
        } ?: run {
            note.visibility = View.GONE
        }
    }
}
