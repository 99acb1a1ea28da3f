/*
 * Builds a compound LinearLayout that inflates the help_item layout and exposes its icon, title
 * and text views. At construction it fills them from the HelpItem styleable attributes given in
 * XML.
 */
package com.valrorix.androidapplication.preferences

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valrorix.androidapplication.R

class HelpItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    val icon: ImageView
    val title: TextView
    val text: TextView

    init {

        // load layout
        addView(LayoutInflater.from(context).inflate(R.layout.help_item, this, false))

        icon = findViewById(R.id.icon)
        title = findViewById(R.id.title)
        text = findViewById(R.id.text)

        parseXmlInput(attrs)
    }

    /**
     * This returns null and leaves the layout's defaults when no attribute set is passed, as in
     * code-built views; only attributes actually present override a view.
     */
    fun parseXmlInput(attrs: AttributeSet?): Unit? {
        return attrs?.let {
            val a = context.theme.obtainStyledAttributes(it, R.styleable.HelpItem, 0, 0)

            // read icon, title and text from the XML attributes
            a.getDrawable(R.styleable.HelpItem_icon)?.let { icon.setImageDrawable(it) }
            a.getString(R.styleable.HelpItem_title)?.let { title.text = it }
            a.getString(R.styleable.HelpItem_text)?.let { text.text = it }

            // The TypedArray is recycled only after every read is finished.
            a.recycle()
        }
    }
}
