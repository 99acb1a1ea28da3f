/*
 * Shows or collapses an inline row that holds a WebView, based on two flags from App.
 */
package com.valrorix.androidapplication.news

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.R

class PianoInlineVH(v: View) : RecyclerView.ViewHolder(v) {

	val webView = v.findViewById<WebView>(R.id.piano_template_container_inline)

	fun bindPianoInline() {
		if (App.isPianoEnabled() && !App.newsNextFree) {
			itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
			itemView.visibility = View.VISIBLE
		} else {
			// Collapsed to zero height and INVISIBLE, so the row stays in the list but takes no
			// space.
			itemView.layoutParams.height = 0
			itemView.visibility = View.INVISIBLE
		}
	}

}
