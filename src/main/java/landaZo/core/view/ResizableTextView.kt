/*
 * Shows comment text parsed from HTML. When the text reaches its line limit, the tail is cut and
 * replaced with an ellipsis and a tappable read-more or read-less label that switches between
 * collapsed and expanded. A public setResizableText sets the line limit, and the private one
 * resets to collapsed, sets the parsed text and posts modifyText so that layout and line count
 * exist. modifyText builds either the cut text or the full text plus label, and setClickableParts
 * then adds web links, the toggle span and the style of the edited label. Tapping the span flips
 * the state and reruns modifyText, and a flag keeps that tap from also counting as a click on the
 * whole view.
 */
package landaZo.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import landaZo.core.R
import landaZo.core.inerfaces.LandaZoErrorHandler
import landaZo.core.utils.configureUrlClicks

/**
 * A text view that can expand and collapse to default number of lines.
 */
internal class ResizableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Line limits: one for the full conversation and a smaller one for the pre-conversation
         * preview.
         */
        const val MAX_LINES_FOR_CONVERSATION = 16
        const val MAX_LINES_FOR_PRE_CONVERSATION = 4
    }

    private val collapsedLabel: String
    private val expandedLabel: String
    private val editedLabel: String
    private var isViewCollapsed = true
    /**
     * Characters cut from a full last line to make room. For example, if the longer label has 9
     * characters, this is 10.
     */
    private val charsToReplace: Int
    /**
     * The limit modifyText checks against; each setResizableText overwrites it, together with
     * maxLines.
     */
    private var availableLines = MAX_LINES_FOR_PRE_CONVERSATION
    private val resizeButtonTextColor: Int =
        ContextCompat.getColor(context, R.color.landazo_core_dark_sky_blue)
    private var sourceText = ""
    private var isViewCollapsedChangedListener: ((Boolean) -> Unit)? = null
    private var isTextEdited: Boolean = false
    /**
     * Set by the toggle span's onClick and consumed by performClick, which can run on a different
     * call path from the span.
     */
    private val isResizeButtonClicked = AtomicBoolean(false)
    var landaZoErrorHandler: LandaZoErrorHandler? = null

    init {
        collapsedLabel = context.getString(R.string.landazo_core_read_more)
        expandedLabel = context.getString(R.string.landazo_core_read_less)
        editedLabel = context.getString(R.string.landazo_core_edited)

        // +1 because there is a space between the text and the button ("...Read more").
        charsToReplace = max(collapsedLabel.length, expandedLabel.length) + 1
        movementMethod = LinkMovementMethod.getInstance()

        // Starts at the conversation limit, while availableLines starts at the preview limit;
        // setResizableText sets both before text is shown.
        maxLines = MAX_LINES_FOR_CONVERSATION
    }

    fun setIsViewCollapsedChangedListener(listener: (Boolean) -> Unit) {
        isViewCollapsedChangedListener = listener
    }

    private fun toggleIsViewCollapsed() {
        isViewCollapsed = !isViewCollapsed
        isViewCollapsedChangedListener?.invoke(isViewCollapsed)
    }

    override fun performClick(): Boolean {
        // getAndSet(false) consumes the flag, so only the click that follows a span tap is
        // swallowed, and later taps on the text reach the normal click.
        return if (isResizeButtonClicked.getAndSet(false)) {
            true
        } else {
            super.performClick()
        }
    }

    fun setResizableText(
        inputText: String,
        isTextFromPreConv: Boolean,
        onClickOnUrl: ((String) -> Unit)? = null,
        isCommentEdited: Boolean
    ) {
        availableLines =
            if (isTextFromPreConv) MAX_LINES_FOR_PRE_CONVERSATION else MAX_LINES_FOR_CONVERSATION
        maxLines = availableLines
        isTextEdited = isCommentEdited
        setResizableText(inputText, onClickOnUrl)
    }

    fun setResizableText(
        inputText: String,
        textMaxLines: Int,
        onClickOnUrl: ((String) -> Unit)? = null
    ) {
        availableLines = textMaxLines
        maxLines = textMaxLines
        setResizableText(inputText, onClickOnUrl)
    }

    private fun setResizableText(
        inputText: String,
        onClickOnUrl: ((String) -> Unit)?
    ) {
        isResizeButtonClicked.set(false)
        sourceText = inputText
        isViewCollapsed = true
        // Newlines become <br/> because HTML parsing would otherwise fold them into spaces.
        setText(HtmlCompat.fromHtml(inputText.replace("\n", "<br/>"), HtmlCompat.FROM_HTML_MODE_LEGACY))
        // Width and line count are only known after layout, so the resize runs on the next message
        // loop pass.
        post {
            // handle resizing post the UI (view width & line count are available)
            modifyText(isViewCollapsed, availableLines, onClickOnUrl)
        }
    }

    /**
     * @param isCollapsed if the view is collapsed
     * @param lines the expected count of lines of the view
     */
    private fun modifyText(isCollapsed: Boolean, lines: Int, onClickOnUrl: ((String) -> Unit)?) {

        // The label comes from the isViewCollapsed field, not the isCollapsed parameter; every
        // shown call passes that same field.
        val label = getResizeButtonLabel()
        var text = sourceText.replace("\n", "<br/>")
        var collapsedText: SpannableStringBuilder? = null

        fun addResizedButton() {
            text = "$text $label"
        }

        // Only text with fewer lines than the limit goes without a button; text that uses exactly
        // availableLines lines still gets one.
        if (lineCount < availableLines) {
            // stop adding the resized button if the text fit the expected available lines
        } else {
            when (isCollapsed) {
                true -> {
                    // Offset just past the last character of the last visible line, with lines as
                    // a zero-based index plus one.
                    val lineEndIndex = layout.getLineEnd(lines - 1)
                    var charsCount = 0
                    // if there is enough space in the last line to place the button after
                    // the end of the line, will not reduce last characters
                    // (it will place it at the end of the line (after the text in the line),
                    // like a regular website does).
                    if (layout.getLineWidth(lines - 1) + paint.measureText(label) <= width) {
                        // the space is OK without additional changes
                    } else {
                        // For example, with a 9-character label and charsToReplace 10, 19
                        // characters are removed before the line end to fit "... " and the label.
                        charsCount = label.length + charsToReplace
                    }
                    // leave room for the edited label.
                    if (isTextEdited) {
                        // Also frees room for the edited label, which is appended after the button
                        // text further down.
                        charsCount += editedLabel.length
                    }
                    // A short last line can make this negative, which makes subSequence throw.
                    val fromIndex = lineEndIndex - charsCount
                    try {
                        collapsedText = SpannableStringBuilder(
                            HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
                                .subSequence(0, fromIndex)
                        ).append("... ").append(label)
                    } catch (e: Exception) {
                        landaZoErrorHandler?.handleError(
                            e,
                            "Caught exception when collapsing comment text. Full text is: $sourceText"
                        )
                        // On failure, the full text plus button is shown instead, and
                        // collapsedText stays null.
                        addResizedButton()
                    }
                }
                else -> addResizedButton()
            }
        }

        // The edited label is always appended last, because styleEditedLabel styles the final
        // editedLabel.length characters.
        if (isTextEdited) {
            text += editedLabel
            collapsedText?.append(editedLabel)
        }
        // The cut text is already spanned, so only the uncut string needs parsing here.
        val parsedHtmlText: Spanned =
            collapsedText ?: HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        setClickableParts(parsedHtmlText, label, isCollapsed, onClickOnUrl)

    }

    private fun setClickableParts(
        text: Spanned,
        btnText: String,
        isCollapsed: Boolean,
        onClickOnUrl: ((String) -> Unit)?
    ) {
        val tvText = text.toString()
        val commentContentString = SpannableStringBuilder(text)
        Linkify.addLinks(commentContentString, Linkify.WEB_URLS)
        if (tvText.contains(btnText)) {
            // lastIndexOf targets the appended button rather than an earlier occurrence of the
            // same word in the comment body.
            val startIndex = tvText.lastIndexOf(btnText)
            commentContentString.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    // marks the click as handled, so performClick doesn't treat it
                    // as a click on the text view itself.
                    isResizeButtonClicked.set(true)
                    toggleIsViewCollapsed()
                    // isCollapsed is the state at the time the span was built. If true, this tap
                    // expands: maxLines is lifted, and modifyText, now seeing false, appends the
                    // read-less label to the full text. Otherwise the limit is restored and the
                    // text is cut again.
                    if (isCollapsed) {
                        maxLines = Integer.MAX_VALUE
                        modifyText(isViewCollapsed, availableLines, onClickOnUrl)
                    } else {
                        maxLines = availableLines
                        modifyText(isViewCollapsed, availableLines, onClickOnUrl)
                    }
                }

                // Overriding without calling super sets only the color, so the button is drawn
                // without the default link underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resizeButtonTextColor
                }
            }, startIndex, startIndex + btnText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (isTextEdited) {
            styleEditedLabel(commentContentString)
        }
        setText(commentContentString)
        // URL click handling is set up only when the caller passed a listener.
        configureUrlClicksInNeeded(onClickOnUrl)
    }

    private fun configureUrlClicksInNeeded(onClickOnUrl: ((String) -> Unit)?) {
        onClickOnUrl?.let { listener -> configureUrlClicks { url -> listener(url) } }
    }

    private fun getResizeButtonLabel(): String {
        return when (isViewCollapsed) {
            true -> collapsedLabel
            else -> expandedLabel
        }
    }

    /**
     * Italic and gray (128, 128, 128) spans cover exactly the trailing edited label that
     * modifyText appended.
     */
    private fun styleEditedLabel(commentText: SpannableStringBuilder) {
        val italicSpan = StyleSpan(Typeface.ITALIC)
        val grayColorSpan = ForegroundColorSpan(Color.rgb(128, 128, 128))
        commentText.setSpan(
            italicSpan,
            commentText.length - editedLabel.length,
            commentText.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        commentText.setSpan(
            grayColorSpan,
            commentText.length - editedLabel.length,
            commentText.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
    }
}
