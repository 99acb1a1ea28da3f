package com.valrorix.androidapplication.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.view.ContentElementHtml
import com.ralsabex.nativecore.models.arc.TeaserModel
import com.google.gson.Gson

class HtmlVH(v: View) : RecyclerView.ViewHolder(v) {

    val html: ContentElementHtml = v.findViewById(R.id.html)

    fun bind(teaser: TeaserModel) {
        // The tag holds the last bound embedCode, so rebinding the same code skips reloading the
        // HTML. A null code always runs on, so the block is hidden.
        if(teaser.embedCode != null && itemView.tag == teaser.embedCode) return

        itemView.tag = teaser.embedCode

        // Html
        teaser.embedCode?.let { code ->
            val model = ContentElementHtml.Model(code)
            // update receives the model in its Gson JSON form.
            val jsonModel = Gson().toJson(model)

            html.update(jsonModel)
            html.visibility = View.VISIBLE
        } ?: run {
            // GONE collapses the space when there is no embed code.
            html.visibility = View.GONE
        }
    }
}
