package landaZo.core.utils

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

/**
 * Replaces every URL span of the shown text by a span that hands the URL to onUrlClick instead of
 * opening it. Other spans are kept.
 */
internal fun TextView.configureUrlClicks(onUrlClick: (String) -> Unit) {
    val spannable = SpannableString(text)
    spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { urlSpan ->
        val start = spannable.getSpanStart(urlSpan)
        val end = spannable.getSpanEnd(urlSpan)
        val flags = spannable.getSpanFlags(urlSpan)
        spannable.removeSpan(urlSpan)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onUrlClick(urlSpan.url)
            }
        }, start, end, flags)
    }
    text = spannable
    movementMethod = LinkMovementMethod.getInstance()
}
