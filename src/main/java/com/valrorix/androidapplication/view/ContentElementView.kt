/*
 * Defines the base for article content blocks: a LinearLayout with a shared background, side
 * margins and vertical padding. Subclasses fill it from JSON through update. The companion factory
 * picks the subclass from a block's type and subtype, and callers receive null for blocks it
 * cannot render.
 */
package com.valrorix.androidapplication.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.valrorix.androidapplication.R

abstract class ContentElementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, style: Int = 0) : LinearLayout(context, attrs, style) {

    abstract fun update(json: String)

    var color = 0

    init {
        val d = context.resources.displayMetrics.density
        val m = context.resources.getDimensionPixelSize(R.dimen.news_side_margin)
        // 12 dp rounded to the nearest pixel. At density 1.5 that is 18.5, which becomes 18 px.
        val p = (d * 12 + 0.5f).toInt()

        setBackgroundColor(ContextCompat.getColor(context, R.color.background))
        setPadding(m, p, m, p)
    }

    companion object {

        const val TAG = "ContentElementView"

        fun forType(context: Context, type: String, subtype: String = ""): ContentElementView? {
            // custom_embed and quote produce a view only for the video and pullquote subtypes. Any
            // other subtype yields null, and so does the default empty subtype.
            return when (type) {
                "image" -> ContentElementImage(context)
                "text" -> ContentElementText(context)
                "divider" -> ContentElementDivider(context)
                "custom_embed" -> if (subtype == "video") ContentElementVideo(context) else null
                "gallery" -> ContentElementGallery(context)
                "header" -> ContentElementHeader(context)
                "list" -> ContentElementList(context)
                "quote" -> if (subtype == "pullquote") ContentElementQuote(context) else null
                "table" -> ContentElementTable(context)
                "link_list" -> {
                    // If we get this, we are trying to return it from adapter incorrectly
                    Log.e(TAG, "link_list should be handled at adapter level")
                    null
                }
                "oembed_response", "raw_html" -> ContentElementHtml(context)
                else -> {
                    // Unknown types are logged at debug level only, and callers receive null.
                    Log.d(TAG, "Unsupported type: $type")
                    null
                }
            }
        }
    }
}
