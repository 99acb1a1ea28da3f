/*
 * Shows a correction notice, with a label chosen by the correction's type and its text below it.
 */
package com.valrorix.androidapplication.news

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.Correction

class CorrectionVH(v: View): RecyclerView.ViewHolder(v) {
    val label = v.findViewById<TextView>(R.id.label).apply { typeface = Typefaces.get(v.context, "FrankRuhlLibre-Bold.ttf") }
    val text = v.findViewById<TextView>(R.id.text).apply{ typeface = Typefaces.get(v.context, "PT_Serif-Web-Italic.ttf") }
    fun bind(correction: Correction){
        // Only the type "clarification" gets the clarification label, and any other type falls
        // back to the correction label.
        val strId = if (correction.type == "clarification") R.string.news_clarification else R.string.news_correction
        label.setText(strId)
        text.text = correction.text
    }
}
