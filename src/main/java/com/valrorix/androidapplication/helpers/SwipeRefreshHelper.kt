/*
 * Enables the swipe-to-refresh gesture only while the first list item is fully visible, and checks
 * this again on each scroll of the RecyclerView.
 */
package com.valrorix.androidapplication.helpers

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.lang.ref.WeakReference

class SwipeRefreshHelper(val lm: LinearLayoutManager, swipeRefresh: SwipeRefreshLayout) : RecyclerView.OnScrollListener() {

    /**
     * Held weakly so this listener does not keep the layout alive; once it is collected, scrolling
     * does nothing.
     */
    val swipeRefreshRef = WeakReference(swipeRefresh)

    override fun onScrolled(r: RecyclerView, dx: Int, dy: Int) {
        swipeRefreshRef.get()?.let { swipeRefresh ->
            val enabled = lm.findFirstCompletelyVisibleItemPosition() == 0
            // The state is read at scroll time and applied 300 ms later.
            swipeRefresh.postDelayed({
                swipeRefresh.isEnabled = enabled
            }, 300)
        }
    }

}
