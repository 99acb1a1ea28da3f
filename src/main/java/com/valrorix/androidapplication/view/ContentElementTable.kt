/*
 * Shows a table from JSON in a GridLayout wrapped in a HorizontalScrollView, so wide tables scroll
 * sideways. update clears the grid and sets the column count to the number of header cells and the
 * row count to one more than the number of data rows. It then adds header cells followed by body
 * cells in row-major order. td builds a body cell, and headerTd restyles that cell for the header.
 */
package com.valrorix.androidapplication.view

import android.content.Context
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Typefaces
import com.google.gson.Gson

class ContentElementTable(context: Context) : ContentElementView(context) {

    val grid : GridLayout

    init {
        val scrollViewHorizontal = HorizontalScrollView(context)
        scrollViewHorizontal.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Stretches the grid to the full width when the table is narrower than the screen.
        scrollViewHorizontal.isFillViewport = true
        grid = GridLayout(context).apply {
            setPadding(0, 0, 0, 0)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        scrollViewHorizontal.addView(grid)
        addView(scrollViewHorizontal)
    }

    data class Model(val header: List<Cell>, val rows: List<List<Cell>>)
    data class Cell(val content: String, val type: String)

    /**
     * The margin is 1 dp and the padding 2 dp, both converted to pixels. At density 2.0 that gives
     * 2 px margins and 4 px padding. The gaps between cell backgrounds come from the margins.
     */
    fun td(cell: Cell) : TextView {
        return TextView(context).apply {
            text = Html.fromHtml(cell.content)
            typeface = Typefaces.get(context, "PT_Serif-Web-Regular.ttf")
            val margin = (context.resources.displayMetrics.density * 1f).toInt()
            // UNDEFINED lets the grid place each cell in the next free slot. A weight of 1 in both
            // specs shares any spare space equally among cells.
            layoutParams = GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
            ).apply {
                bottomMargin = margin
                topMargin = margin
                leftMargin = margin
                rightMargin = margin
            }
            setBackgroundColor(context.resources.getColor(R.color.table_cell_bg))
            setTextColor(context.resources.getColor(R.color.text_primary))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.body_default))
            val padding = (context.resources.displayMetrics.density * 2f).toInt()
            setPadding(padding, padding, padding, padding)
        }
    }

    /**
     * Builds a body cell and then overrides its colours, typeface and alignment. The padding
     * becomes zero horizontally and 6 dp vertically, which is 18 px at density 3.0.
     */
    fun headerTd(cell: Cell) : TextView {
        return td(cell).apply {
            setTextColor(context.resources.getColor(R.color.white))
            setBackgroundColor(context.resources.getColor(R.color.accent))
            typeface = Typefaces.get(context, "CraftGothic-Bold.otf")
            gravity = Gravity.CENTER
            val padding = (context.resources.displayMetrics.density * 6f).toInt()
            setPadding(0, padding, 0, padding)
        }
    }

    override fun update(json: String) {
        val model = Gson().fromJson(json, Model::class.java)
        grid.removeAllViews()
        grid.columnCount = model.header.size
        // The extra row holds the header.
        grid.rowCount = model.rows.size + 1
        // Cells are placed purely by count, filling each row before moving to the next. Each data
        // row therefore needs exactly as many cells as the header to stay in its own row.
        grid.orientation = GridLayout.HORIZONTAL
        grid.alignmentMode = GridLayout.ALIGN_MARGINS

        model.header.forEach {
            grid.addView(headerTd(it))
        }
        model.rows.forEach {
            it.forEach {
                grid.addView(td(it))
            }
        }
    }
}
