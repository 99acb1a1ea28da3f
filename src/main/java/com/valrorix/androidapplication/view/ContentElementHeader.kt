/*
 * Renders a heading content element as one styled TextView, with a pixel size derived from the
 * heading level. Each update parses the JSON into Model, clears earlier views and adds a new text
 * view.
 */
package com.valrorix.androidapplication.view

import android.content.Context
import android.text.Html
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Typefaces
import com.google.gson.Gson

class ContentElementHeader(context: Context) : ContentElementView(context) {

    /**
     * Base size in pixels, because the size is set with COMPLEX_UNIT_PX.
     */
    val initialSize = 28

    fun color(res: Int): Int {
        return ContextCompat.getColor(context, res)
    }

    fun textView(): TextView {
        val tv = TextView(context)
        tv.setBackgroundColor(color(R.color.white))
        tv.setTextColor(color(R.color.text_primary))
        tv.setLineSpacing(0.0f, 1.1f)
        tv.typeface = Typefaces.get(tv.context, "CraftGothic-Black.otf")
        return tv
    }

    override fun update(json: String) {
        // Clearing first keeps exactly one heading view after repeated updates.
        removeAllViews()

        val model = Gson().fromJson(json, Model::class.java)

        // Level 2 gives (7-2)/5 = 1.0, so the size is 28 + 1^5·28 = 56 px. Level 6 gives 0.2^5·28,
        // about 28.01 px, and level 7 gives exactly 28 px.
        val level = (7 - model.level) / 5.0f
        val size = initialSize + Math.pow(level.toDouble(), 5.0) * initialSize
        val v = textView()
        // Html.fromHtml turns markup in the content into styled text.
        v.text = Html.fromHtml(model.content);
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())

        addView(v)
    }

    data class Model(
            val level: Int,
            val content: String
    )

}
