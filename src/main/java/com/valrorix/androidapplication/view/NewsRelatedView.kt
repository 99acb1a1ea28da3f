/*
 * Shows a related-article teaser with an image, a language-dependent label and a headline. bind
 * fills the views and stores the article id, image view and title view as view tags. A tap then
 * hands the whole view to Main.news.
 */
package com.valrorix.androidapplication.view

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.ArticleHelper
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.ArticleModel

class NewsRelatedView : LinearLayout {

    val img: SimpleDraweeView
    val label: TextView
    val title: TextView

    constructor(ctx: Context) : this(ctx, null, 0)
    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)
    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
        LayoutInflater.from(ctx).inflate(R.layout.news_related, this, true)
        img = findViewById(R.id.img)
        // A focus point of (0.5, 0) keeps the top centre of the image in view when it is cropped.
        img.hierarchy.actualImageFocusPoint = PointF(.5f, 0f)

        label = findViewById(R.id.label)
        label.typeface = Typefaces.get(ctx, "CraftGothic-Demi.otf")

        title = findViewById(R.id.text)
        title.typeface = Typefaces.get(ctx, "FrankRuhlLibre-Bold.ttf")
    }

    fun bind(article: ArticleModel) {
        val image = article.image()
        if (image != null) {
            // Posting delays the lookup until layout has run, so img.width holds the measured
            // width that srcForWidth uses to pick a source.
            img.post { img.setImageURI(image.srcForWidth(img.width)) }
        } else {
            // Clearing the URI keeps a reused view from showing a previous article's image.
            img.setImageURI(null as String?)
        }

        title.text = article.headline

        val isEnglish = ArticleHelper().isEnglish(article)

        label.setText(if (isEnglish) R.string.news_related_en else R.string.news_related)

        // These tags are the data Main.news receives through the view, so they must be set before
        // any click.
        setTag(R.integer.tag_news_id, article.id)
        setTag(R.integer.tag_news_image, img)
        setTag(R.integer.tag_news_title, title)
        // If the context does not resolve to Main, the tap does nothing.
        setOnClickListener { Main.fromContext(it.context)?.news(this@NewsRelatedView) }
    }
}
