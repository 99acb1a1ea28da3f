/*
 * Sets the bottom margins of a bottom sheet's siblings so content below the app bar stays clear of
 * the sheet as it slides and settles. onSlide scales the sheet height by the slide offset, with
 * peekHeight as the floor. onStateChanged uses the full height when expanded, peekHeight when
 * collapsed and zero when hidden. Both pass that margin to resizeSiblings.
 */
package com.valrorix.androidapplication.media

import android.view.View
import android.view.ViewGroup
import com.valrorix.androidapplication.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class WidgetBottomSheetCallback(val peekHeight: Int) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        bottomSheet.height.let {
            // Example: height 600 and offset 0.25 give 150; with a peekHeight of 200 the margin is
            // raised to 200.
            val newHeight = (it * slideOffset).toInt()
            resizeSiblings(bottomSheet, newHeight.coerceAtLeast(peekHeight))
        }
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                resizeSiblings(bottomSheet, bottomSheet.height)
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                resizeSiblings(bottomSheet, peekHeight)
            }
            BottomSheetBehavior.STATE_HIDDEN -> {
                resizeSiblings(bottomSheet, 0)
            }
        }
    }

    fun resizeSiblings(bottomSheet: View, margin: Int) {
        bottomSheet.parent?.let {parent ->
            if (parent !is ViewGroup) return
            var footerOffset: Int = 0
            // Siblings are visited in child order, so the app bar's offset reaches only children
            // that come after it.
            for (i in 0..parent.childCount - 1) {
                val child = parent.getChildAt(i)
                // The widget itself is skipped so its own margins stay as they are.
                if (child.id == R.id.podcast_widget) continue
                // handle app bar: its bottom is added to the margin of the following siblings
                if (child is AppBarLayout) {
                    val appbar = child
                    // This works out to appbar.bottom, which is added to later siblings' margins.
                    footerOffset = appbar.height - (appbar.height - appbar.bottom)
                } else {

                    val displayMetrics = parent.context.resources.displayMetrics
                    val screenHeight = displayMetrics.heightPixels
                    val childLp = child.layoutParams as ViewGroup.MarginLayoutParams
                    // The sheet's top is estimated from the screen height, minus this child's
                    // current bottom margin; children that end above it are left alone.
                    val bottomSheetTop = screenHeight - bottomSheet.height - childLp.bottomMargin
                    if (child.bottom < bottomSheetTop) continue // is above bottomSheet

                    // A zero margin, as when the sheet is hidden, is set without the app bar
                    // offset.
                    if (margin < 1) {
                        childLp.bottomMargin = margin
                    } else {
                        childLp.bottomMargin = margin + footerOffset
                    }
                    child.requestLayout()
                }
            }
        }
    }
}
