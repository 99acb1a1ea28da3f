/*
 * Shows a guideline line and a flow of selectable comment labels, and tracks which label ids are
 * selected under a maximum. configureLabelViews must run first: it rebuilds the label views,
 * clears any selection and attaches a click listener to each label. A click then goes through
 * setSelectedLabelView, which updates the view and the id set and reports the new count to the
 * listener. setSelectedLabels can then restore a selection by id. Views are looked up through weak
 * references keyed by label id, so a lookup can find nothing.
 */
package landaZo.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.nex3z.flowlayout.FlowLayout
import java.lang.ref.WeakReference
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R

internal class CommentLabelsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Keyed by labelId. Every read goes through ?.get(), so a view that has been collected is
     * skipped rather than failing.
     */
    private var labelViews: MutableMap<String, WeakReference<CommentLabelView>> =
        mutableMapOf()
    private var selectedLabelIds: MutableSet<String> = mutableSetOf()
    /**
     * The click handler reads this value; 1 turns clicks into a single choice that replaces the
     * current one.
     */
    private var maxSelected: Int = 1
    private var minSelected: Int = 0
    private var selectedLabelsCountChangedListener: ((Int) -> Unit)? = null

    init {
        inflate(context, R.layout.landazo_core_layout_comment_labels_container, this)
    }

    fun getSelectedLabelIds() = selectedLabelIds.toList()

    fun getSelectedLabelsCount() = selectedLabelIds.count()

    fun setSelectedLabelsCountChangedListener(listener: (Int) -> Unit) {
        selectedLabelsCountChangedListener = listener
    }

    fun configureLabelViews(
        commentLabelViewsParams: List<CommentLabelView.Params>,
        guidelinesText: String,
        minSelected: Int?,
        maxSelected: Int,
        themeParams: LandaZoThemeParams
    ) {
        // An empty list returns at once and leaves the previous labels, guideline text, limits and
        // selection as they were.
        if (commentLabelViewsParams.isEmpty()) return
        // A null minimum keeps the value already held, which starts at 0.
        minSelected?.let { this.minSelected = it }
        this.maxSelected = maxSelected
        findViewById<AppCompatTextView>(R.id.landazo_core_tv_guideline_text)
            .text = guidelinesText
        findViewById<FlowLayout>(R.id.landazo_core_fl_labels_container)
            .removeAllViews()
        // The listener fires only if something was selected, so it reports 0 once instead of on
        // every reconfigure.
        if (selectedLabelIds.isNotEmpty()) {
            selectedLabelIds.clear()
            updateSelectedCountListener()
        }
        for (params in commentLabelViewsParams) {
            val labelView = CommentLabelView(context)
            labelView.configureCommentLabel(params, themeParams, CommentLabelView.State.WRITING_IDLE)
            labelViews[labelView.labelId] = WeakReference(labelView)
            findViewById<FlowLayout>(R.id.landazo_core_fl_labels_container)
                .addView(labelView)
            setLabelViewClickListener(labelView)
        }
    }

    private fun setLabelViewClickListener(commentLabelView: CommentLabelView) {
        commentLabelView.setOnClickListener {
            val clickedLabelView = it as CommentLabelView
            val labelId = clickedLabelView.labelId
            // Order matters: unselecting an already selected label is checked before the limit, so
            // a label can still be unselected at the cap. For example, with maxSelected 3 and 3
            // selected, clicking a selected label drops the count to 2, while clicking an
            // unselected one does nothing.
            when {
                selectedLabelIds.contains(labelId) -> {
                    setSelectedLabelView(clickedLabelView, false)
                }
                maxSelected == 1 -> {
                    // deselectAllLabels does not notify, so with one selected label the listener
                    // fires once, with 1, and never reports a transient 0.
                    deselectAllLabels()
                    setSelectedLabelView(clickedLabelView, true)
                }
                maxSelected == selectedLabelIds.size -> {
                    // do nothing if the max of labels is selected.
                }
                else -> {
                    setSelectedLabelView(clickedLabelView, true)
                }
            }
        }
    }

    private fun setSelectedLabelView(labelView: CommentLabelView, selected: Boolean) {
        val labelId = labelView.labelId
        labelView.setIsSelected(selected)
        if (selected) selectedLabelIds.add(labelId)
        else selectedLabelIds.remove(labelId)
        updateSelectedCountListener()
    }

    /**
     * Clears only views that can still be reached; the id set is emptied either way. The caller is
     * responsible for notifying the count listener.
     */
    private fun deselectAllLabels() {
        selectedLabelIds.forEach { id ->
            labelViews[id]?.get()?.setIsSelected(false)
        }
        selectedLabelIds.clear()
    }

    private fun updateSelectedCountListener() {
        selectedLabelsCountChangedListener?.invoke(getSelectedLabelsCount())
    }

    /**
     * Ids without a live view are skipped. maxSelected is applied only on clicks and not here, and
     * each matched id notifies the count listener once.
     */
    fun setSelectedLabels(commentLabelIds: List<String>?) {
        commentLabelIds?.forEach { labelId ->
            labelViews[labelId]?.get()?.let { labelView ->
                setSelectedLabelView(labelView, true)
            }
        }
    }
}
