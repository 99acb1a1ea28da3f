/*
 * Styles a fixed header row and makes its logo open a fixed page through App.openUrl. The holder
 * is itself the click listener, and onClick dispatches by view id.
 */
package com.valrorix.androidapplication.news

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Typefaces

class OutbrainHeaderVH(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
	val obUrl = "https://www.fentario.com/what-is/default/en-mobile"
	init {
		v.findViewById<TextView>(R.id.title).typeface = Typefaces.get(v.context, "LibreFranklin-Bold.ttf")
		v.findViewById<TextView>(R.id.label).typeface = Typefaces.get(v.context, "CraftGothic-Regular.otf")
		v.findViewById<View>(R.id.outbrain_logo).setOnClickListener(this)
	}

	override fun onClick(v: View) {
		when(v.id) {
			// Only the logo id is handled; clicks from other ids do nothing.
			R.id.outbrain_logo -> App.openUrl(v.context, obUrl)
		}
	}

}
