/*
 * Renders one text block of a news article: the JSON's HTML content becomes styled, selectable
 * text in an inflated TextView. Html.fromHtml is given a per-call tag handler that closes over the
 * raw HTML string. On each closing mark tag it colours the marked text according to the mark's
 * class in that raw string. On each callback it also swaps plain URL spans for clickable,
 * accent-coloured links that open through App.openUrl.
 */
package com.valrorix.androidapplication.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.PaintDrawable
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Typefaces
import com.google.gson.Gson

import org.xml.sax.XMLReader

class ContentElementText(context: Context) : ContentElementView(context) {

    val textView: TextView

    init {
        val layout = LayoutInflater
                .from(context)
                .inflate(R.layout.item_news_body, null)

        textView = layout.findViewById(R.id.body)
        textView.typeface = Typefaces.get(context, "PT_Serif-Web-Regular.ttf")
        // Selection is turned on only when the SDK is at most M or at least P; on versions in
        // between the text is not selectable.
        @Suppress("DEPRECATION")
        textView.setTextIsSelectable(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        // LinkMovementMethod is what lets the ClickableSpans set by replaceSpan receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()

        addView(layout)
    }

    fun tagHandler(fullString: String): Html.TagHandler {
        return object : Html.TagHandler {

            /**
             * Only one start offset is held, so each closing mark pairs with the most recently
             * opened one.
             */
            var lastMarkStart: Int = 0

            override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
                if (tag == "mark") {
                    if (opening) {
                        lastMarkStart = output.length
                    } else {
                        addMarkSpan(output, lastMarkStart..output.length, fullString)
                    }
                }

                // This scan runs on every callback, not only for mark tags. Each replaced URLSpan
                // is removed, so later scans do not wrap it again. Only URL spans already in the
                // output at some callback are converted.
                for (span in output.getSpans(0, output.length, Any::class.java)) {
                    if (span is URLSpan) {
                        replaceSpan(output, span)
                    }
                }
            }
        }
    }

    fun addMarkSpan(output: Editable, range: ClosedRange<Int>, fullString: String) {
        // endInclusive is the output length at the closing tag, and subSequence treats it as
        // exclusive, so this is exactly the text written since the opening mark.
        val segment = output.subSequence(range.start, range.endInclusive).toString()
        // This is the first match in the raw HTML at or after the first <mark, so repeated text
        // resolves to its first occurrence there. A result of -1 skips the loop, leaving the text
        // uncoloured.
        var segmentStart = fullString.indexOf(segment, fullString.indexOf("<mark"))

        // find the class attribute
        var tagRegex = Regex("<mark.[^<]*</mark>")
        var tag = tagRegex.find(fullString)
        var pos = tag?.range?.first ?: segmentStart
        var color: String? = null

        // Walks the mark elements that start before the segment's position in the raw HTML. The
        // first one whose text contains the segment supplies the class. For example, with <p>a
        // <mark class="hl_red">hot</mark></p> the segment hot is at 26 and the match at 5. The
        // class value then starts at 6 + 7 = 13 in tagStr, giving hl_red.
        while (tag != null && pos < segmentStart) {
            // The substring stops before the match's last character, dropping the final >, which
            // does not affect the segment or class lookup.
            val tagStr = fullString.substring(pos, tag.range.endInclusive)

            if (tagStr.indexOf(segment) > -1) {
                pos = tagStr.indexOf("class=\"") + 7
                color = tagStr.substring(pos, tagStr.indexOf("\"", pos))
                tag = null
                continue
            }

            tag = tag.next()
            if (tag != null) {
                pos = tag.range.first
            } else {
                pos = segmentStart
            }
        }

        @ColorRes
        val colorRes =
                when (color) {
                    "hl_red" -> R.color.mark_red
                    "hl_green" -> R.color.mark_green
                    "hl_blue" -> R.color.mark_blue
                    else -> -1
                }

        // A missing class or one outside the three known names maps to -1, and the text is left
        // uncoloured.
        if (colorRes > -1) {
            output.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                    range.start,
                    range.endInclusive,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    fun replaceSpan(output: Editable, span: URLSpan) {
        val start = output.getSpanStart(span)
        val end = output.getSpanEnd(span)
        val url = span.url
        // The colour is resolved once here, and the span's draw callback reuses it.
        val linkColor = ContextCompat.getColor(context, R.color.accent)

        // The original span must be removed first, or both spans would cover the link text.
        output.removeSpan(span)
        output.setSpan(
                object : ClickableSpan() {
                    override fun onClick(v: View) {
                        App.openUrl(v.context, Uri.parse(url))
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = linkColor
                        ds.isUnderlineText = true
                    }
                },
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    fun spanned(text: String): Spanned {
        // The same HTML is passed twice: once to be parsed, and once to the tag handler so
        // addMarkSpan can read mark class attributes that fromHtml drops.
        val _span = Html.fromHtml(text, null, tagHandler(text))
        return SpannableString(_span)
    }

    override fun update(json: String) {
        val model = Gson().fromJson(json, ContentElementText.Model::class.java)
        textView.text = spanned(model.content)
    }

    data class Model(val content: String, val type: String)

    /**
     * Fills a strip `width` pixels tall along the bottom edge of its bounds. With bounds 40 px
     * high and width 2, it fills y 38 to 40 across the full width.
     */
    class Line(color: Int, val width: Int) : PaintDrawable(color) {
        override fun draw(canvas: Canvas) {
            val y = bounds.height().toFloat() - width
            val h = bounds.height().toFloat()
            val w = bounds.width().toFloat()

            val path = Path()
            path.moveTo(0f, y)
            path.lineTo(w, y)
            path.lineTo(w, h)
            path.lineTo(0f, h)
            path.close()
            canvas.drawPath(path, paint)
        }
    }
}
