package landaZo.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import landaZo.common.options.theme.LandaZoThemeMode
import landaZo.common.options.theme.LandaZoThemeParams

/**
 * One comment label chip: an outlined label in its colour while idle, filled with that colour
 * while selected.
 */
internal class CommentLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * A label as the config gives it: its id, the text shown and its colour.
     */
    data class Params(val id: String, val text: String, @ColorInt val color: Int)

    enum class State {
        WRITING_IDLE,
        WRITING_SELECTED
    }

    var labelId: String = ""
        private set

    @ColorInt
    private var labelColor: Int = Color.GRAY

    @ColorInt
    private var surfaceColor: Int = Color.WHITE

    private val chipBackground = GradientDrawable()

    init {
        gravity = Gravity.CENTER
        val horizontalPadding = dp(12f)
        val verticalPadding = dp(4f)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        chipBackground.cornerRadius = dp(14f).toFloat()
        background = chipBackground
    }

    fun configureCommentLabel(params: Params, themeParams: LandaZoThemeParams, state: State) {
        labelId = params.id
        text = params.text
        labelColor = params.color
        // The selected text takes the conversation's background colour, so it reads on the label
        // colour in both modes.
        surfaceColor = themeParams.backgroundColor
            ?: if (themeParams.mode == LandaZoThemeMode.DARK) Color.BLACK else Color.WHITE
        applyState(state)
    }

    fun setIsSelected(selected: Boolean) {
        applyState(if (selected) State.WRITING_SELECTED else State.WRITING_IDLE)
    }

    private fun applyState(state: State) {
        val selected = state == State.WRITING_SELECTED
        isSelected = selected
        chipBackground.setStroke(dp(1f), labelColor)
        chipBackground.setColor(if (selected) labelColor else surfaceColor)
        setTextColor(if (selected) surfaceColor else labelColor)
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
