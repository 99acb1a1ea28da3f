package com.valrorix.androidapplication.news

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Typefaces

class RecHeaderVH(v: View) : RecyclerView.ViewHolder(v) {
	val header = v.findViewById<TextView>(R.id.title).apply{
		typeface = Typefaces.get(v.context, "LibreFranklin-Bold.ttf")
	}
	fun bind(isEnglish: Boolean) {
		// Text is replaced on every bind, using the English or the local header string.
		header.setText(if(isEnglish) R.string.news_recommended_header_en else R.string.news_recommended_header)
	}
}
