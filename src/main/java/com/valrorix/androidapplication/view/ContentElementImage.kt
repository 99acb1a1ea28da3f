/*
 * Shows one image element of a content feed, with an optional caption, built from a JSON string.
 * The constructor inflates a layout holding the caption text and a drawee image. update parses the
 * JSON with Gson and sizes the image to keep the model's aspect ratio. It also shows or hides the
 * caption and sets a click listener that opens PhotoZoom with the URL and caption.
 */
package com.valrorix.androidapplication.view

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.photozoom.PhotoZoom
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson

class ContentElementImage(context: Context) : ContentElementView(context) {

    val title : TextView
    val captionArea : View
    val image : SimpleDraweeView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.news_photo, this, false)
        title = view.findViewById(R.id.text)
        captionArea = view.findViewById(R.id.caption_area)
        image = view.findViewById(R.id.image)
        // Sets the focus point used when cropping to the horizontal centre and top edge, so the
        // top of the picture stays visible.
        image.hierarchy.actualImageFocusPoint = PointF(0.5f, 0f)
        addView(view)
    }

    data class Model(val caption : String?, val additional_properties : Props, val width : Int, val height : Int)
    data class Props(val thumbnailResizeUrl : String)

    override fun update(json: String) {
        val model = Gson().fromJson(json, Model::class.java)

        val displayMetrics = context.resources.displayMetrics

        val images = model.additional_properties?.thumbnailResizeUrl
        images?.let {
            // Runs after the next layout pass so that image.width holds the measured width. For
            // example, a 1200x800 model in a 600 px wide view gives a ratio of 0.5 and a 600x400
            // image.
            image.post {
                // Scale the model's dimensions to the width the image actually got
                val ratio = image.width / model.width.toFloat()
                // Scales a model dimension by the measured ratio and truncates the result to whole
                // pixels.
                fun Int.dip(): Int =
                    (this * ratio).toInt()
                image.layoutParams.width = model.width.dip()
                image.layoutParams.height = model.height.dip()
                image.requestLayout()
                image.setImageURI(it)
            }
        }
        /**
         * Clears any image left by an earlier update call on this view.
         */
        if (images == null)
            image.setImageURI(null as String?)

        model.caption?.let {
            title.text = it
            captionArea.visibility = View.VISIBLE
        } ?: run {
            captionArea.visibility = View.GONE
        }

        /**
         * Each update replaces the listener, so a click uses the latest model. Both the title
         * extra and the caption extra carry the caption.
         */
        setOnClickListener { view ->
            view.context.startActivity(Intent(view.context, PhotoZoom::class.java).apply {
                putExtra("extra_title", model.caption)
                putExtra("extra_url", images)
                putExtra("extra_caption", model.caption)
            })
        }
    }
}
