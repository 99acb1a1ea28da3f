/*
 * Lays out an article's tags as clickable chips that wrap into horizontal rows inside one
 * container. Each chip opens ContentActivity for its tag slug. bind builds the rows after layout
 * so the container width is known, and it skips rebuilding when the same article is bound again.
 */
package com.valrorix.androidapplication.news

import android.content.Intent
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.content.ContentActivity
import com.ralsabex.nativecore.models.arc.ArticleModel
import com.ralsabex.nativecore.models.arc.TagModel

class TagsVH(
    v: View
) : RecyclerView.ViewHolder(v) {
    val container: ViewGroup = v.findViewById(R.id.container)
    /**
     * Ten density-independent pixels in device pixels; for example, density 3.0 gives 30. It is
     * used as chip padding, as the right and bottom margins, and in row-width sums.
     */
    val tagMargin: Int = (v.context.resources.displayMetrics.density * 10).toInt()

    fun textTag(tag: TagModel): TextView {
        val tv = TextView(itemView.context)
        tv.setText(tag.text)
        tv.setBackgroundResource(R.drawable.news_tag_bg)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
        tv.setTextColor(itemView.context.resources.getColor(R.color.news_tag_txt))
        tv.setPadding(tagMargin, tagMargin, tagMargin, tagMargin)
        tv.setTypeface(null, Typeface.BOLD)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.rightMargin = tagMargin
        lp.bottomMargin = tagMargin
        tv.layoutParams = lp
        tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val context = v.context
                val i = Intent(v.context, ContentActivity::class.java)
                // The tag slug and display text are passed to ContentActivity as extras.
                i.putExtra("content_id_str", tag.slug)
                i.putExtra("content_name", tag.text)
                context.startActivity(i)
            }
        })
        // The tag is measured at its natural size so its width is known before it is placed in a
        // row.
        tv.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return tv
    }

    fun tagContainer(): LinearLayout {
        val row = LinearLayout(itemView.context)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        row.layoutParams = lp
        return row
    }

    fun bind(news: ArticleModel) {
        // The container's tag holds the last bound article id, so re-binding the same article
        // leaves the built rows untouched.
        if (news.id == container.tag) {
            return
        }
        container.setTag(news.id)
        val tags = news.tags
        if (tags != null) {
            // Posted so the rows are built after layout, when container.width has its real value.
            container.post(Runnable {
                val containerWidth = container.width
                var tagBarWidth: Int
                var tagBarRemainingWidth = 0
                container.removeAllViews()
                container.addView(this.tagContainer())
                // Wrap tags into a new row whenever the current row would overflow
                for (tag in tags) {
                    val tv = this.textTag(tag)
                    // Example: a 1000px container, a 30px margin and chips measuring 400, 300 and
                    // 350. The running sums are 430, then 760, then 1140. That last sum reaches
                    // the width, so a new row starts and its running width restarts at 380.
                    tagBarWidth = tv.getMeasuredWidth() + tagMargin
                    tagBarRemainingWidth += tagBarWidth
                    if (tagBarRemainingWidth >= containerWidth) {
                        container.addView(this.tagContainer())
                        tagBarRemainingWidth = tagBarWidth
                    }
                    (container.getChildAt(container.getChildCount() - 1) as ViewGroup).addView(tv)
                }
            })
            container.visibility = View.VISIBLE
            return
        }
        // Only a null tag list hides the container; an empty list leaves it visible with one empty
        // row.
        container.visibility = View.GONE
    }
}
