/*
 * Shows a photo-gallery teaser inside an article's content list. update parses the element's JSON
 * into Model, loads the standardTeaser image sized for the screen, sets the "see" label in the
 * chosen language, and shows the headline as a caption when there is one. It also stores the photo
 * id, image and caption as view tags and sets a click listener that opens the photo view and logs
 * an analytics event.
 */
package com.valrorix.androidapplication.view

import android.content.Context
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.GADimensionHelper
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.models.arc.ArticleImageAssetModel
import com.ralsabex.nativecore.models.arc.SectionModel
import com.google.gson.Gson

class ContentElementGallery(context: Context) : ContentElementView(context) {

    val image: SimpleDraweeView
    val caption: TextView
    val captionArea: View
    val see: TextView
    /**
     * Set before update to choose the English label; update reads it each time it runs.
     */
    var english = false

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.news_photogallery, this, false);
        image = root.findViewById<SimpleDraweeView>(R.id.image)
        // Focus at horizontal centre and top edge, so cropping keeps the top of the photo.
        image.hierarchy.setActualImageFocusPoint(PointF(0.5f, 0f))
        caption = root.findViewById<TextView>(R.id.text)
        captionArea = root.findViewById<View>(R.id.caption_area)
        see = root.findViewById<TextView>(R.id.news_photogallery_see)
        addView(root)
    }

    data class Model(
            val id: String,
            val primarySection: SectionModel?,
            val responsiveImages: HashMap<String, ArticleImageAssetModel>,
            val contentElements: List<Any>,
            val headline: String?,
            val description: String?
    )

    override fun update(json: String) {
        val model = Gson().fromJson(json, Model::class.java)
        // Gson may leave responsiveImages null despite the declared type
        val src = model.responsiveImages?.get("standardTeaser")?.srcForCurrentScreen(context, 0.8f)
        image.setImageURI(src)

        if (english) {
            see.setText(R.string.news_photo_see_en)
        } else {
            see.setText(R.string.news_photo_see)
        }

        /**
         * Only a null headline hides the caption; an empty string still shows an empty caption
         * area.
         */
        var displayed = if (model.headline != null) {
            caption.text = model.headline
            captionArea.visibility = View.VISIBLE
            true
        } else {
            false
        }
        if (!displayed) {
            captionArea.visibility = View.GONE
        }
        /**
         * The tags sit on this view, which is the view passed to Main.photo when clicked.
         */
        setTag(R.integer.tag_photo_id, model.id)
        setTag(R.integer.tag_news_image, image)
        setTag(R.integer.tag_news_title, caption)

        /**
         * Each update replaces the listener; the event records the headline under "Origin", even
         * when it is null.
         */
        setOnClickListener {
            Main.fromContext(it.context)?.photo(it)
            val props = hashMapOf("Origin" to model.headline)
            GADimensionHelper(it.context).event("Gallery_Detail", props)
        }
    }

}
