/*
 * Featured home card that extends ItemVH with a subheadline, a category label and a more link that
 * open a section deep link, plus image sizing. bind first restores the image container's initial
 * height and resizes the image, through resizeHandler or at 16:9. It then fills the text and,
 * unless headless() was called earlier, the category area. The resize helpers post their work so
 * that view widths have been measured before heights are set.
 */
package com.valrorix.androidapplication.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.TeaserModel

open class FeaturedVH(v:View):ItemVH(v) {
    @JvmField val text: TextView = v.findViewById<TextView>(R.id.text)
    val imageContainer : View = v.findViewById(R.id.image_container)
    /**
     * Captured once at construction so that bind can undo height changes made for an earlier item.
     */
    var imageContainerInitialH = imageContainer.getLayoutParams().height
    @JvmField val catArea : View? = v.findViewById(R.id.cat_area)
    /**
     * cat and more are looked up only when the layout has a cat_area, so both stay null otherwise.
     */
    @JvmField var cat : TextView? = null
    @JvmField var more : TextView? = null
    val card: View = v.findViewById(R.id.card)
    var headless: Boolean = false
    /**
     * When set, this replaces the default 16:9 resize in bind.
     */
    var resizeHandler : ((FeaturedVH)->Unit)? = null


    /**
     * Meant to be called before bind, which checks the flag to skip the category area. On tablets
     * it also fixes the image and card heights and caps title and text at three ellipsized lines.
     */
    fun headless() {
        catArea?.visibility = View.GONE
        if (App.isTablet) {
            itemView.context.let { ctx->
                imageContainer.getLayoutParams().height = ctx.resources.getDimensionPixelSize(R.dimen.home_image_h)
                card.getLayoutParams().height = cardHeight(ctx)
                for (tv in arrayOf(title, text)) {
                    tv.maxLines = 3
                    tv.ellipsize = TextUtils.TruncateAt.END
                }
            }

        }
        headless = true
    }

    init {
        text.typeface = Typefaces.get(v.context, "PT_Serif-Web-Regular.ttf")
        title.typeface = Typefaces.get(v.context, "FrankRuhlLibre-Bold.ttf")
        if (catArea != null) {
            cat = v.findViewById(R.id.cat)
            more = v.findViewById(R.id.more)
            cat?.typeface = Typefaces.get(v.context, "LibreFranklin-Bold.ttf")
        }
        text.paint.isSubpixelText = true
    }

    override fun bind(news:TeaserModel) {

        // Only positive heights are restored; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative
        // and are not.
        if (imageContainerInitialH > 0) {
            imageContainer.getLayoutParams().height = imageContainerInitialH
        }
        // The handler returns Unit, which is non-null, so resize16_9 runs only when no handler is
        // set.
        resizeHandler?.let {
            it(this)
        } ?: resize16_9(img, imageContainer)
        icon?.let { it.requestLayout() }
        super.bind(news)


        (news.subheadline ?: "").trim().let { subheadline->
            if (subheadline.isNotEmpty()) {
                text.text = subheadline
                text.visibility = View.VISIBLE
            } else {
                text.visibility = View.GONE
            }
        }
        if (!headless) {


            val isGallery = "gallery" == news.contentType

            // With no cat view, cat!! throws and the catch does nothing visible; a null section
            // name leaves the label empty.
            try {
                if (isGallery) {
                    cat!!.setText(R.string.sections_photo)
                } else {
                    cat!!.text = news.primarySection?.name
                }
                cat!!.visibility = View.VISIBLE
            } catch (e: Exception) {
                cat?.visibility = View.INVISIBLE
            }

            catArea?.let { catArea->
                catArea.visibility = View.VISIBLE
                var path : String? = null
                if (isGallery) {
                    path = "photogalleries"
                } else {
                    news.primarySection?.let { path = it.slug }
                }
                val intClick = View.OnClickListener { v->
                    val uri = "endi://news/$path"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    Main.fromContext(v.context)?.goToIntent(intent)
                }
                more?.setOnClickListener(intClick)
                cat?.setOnClickListener(intClick)
            }
        }
    }

    /**
     * The measurement runs in a post so that heights reflect layout. For example, availableH 200
     * and lineHeight 48 give 200/48 + 1 = 5 lines. Text that fits gets maxLines 999 and no
     * ellipsis.
     */
    fun ellipsizeToParent() = (text.parent as View?)?.let { parent->
        parent.post {
            var availableH = parent.height - parent.paddingBottom - text.top
            if (text.height >= availableH) {
                val lineH = text.lineHeight
                text.maxLines = (availableH/lineH) + 1
                text.ellipsize = TextUtils.TruncateAt.END
            } else {
                text.maxLines = 999
                text.ellipsize = null
            }
        }
    }

    companion object {
        /**
         * Card height is the sum of the image, the category row, three title lines scaled by line
         * spacing plus 3 density units, five body lines plus top padding, and padding on two
         * sides. For example, a 20px title with 1.2 spacing and density 2 gives 72 + 6 = 78px.
         */
        fun cardHeight(ctx:Context) = with(ctx.resources) {
            val dim = { id:Int->getDimensionPixelSize(id) }
            val density = displayMetrics.density
            val imgH = dim(R.dimen.home_image_h)
            val catH = dim(R.dimen.list_item_subcat) + dim(R.dimen.list_item_featured_subcat_top)
            val multiplier = TypedValue()
            // The lambda reads the spacing resource's raw float value into a shared TypedValue.
            val lineSpacing = { id:Int -> getValue(id, multiplier, true); multiplier.float }
            val titleH = (dim(R.dimen.list_item_featured_title) * lineSpacing(R.dimen.list_item_title_spacing) * 3 + density * 3).toInt()
            val textH = (dim(R.dimen.body_default) * lineSpacing(R.dimen.body_line_spacing) * 5 + dim(R.dimen.list_item_text_padding_top)).toInt()
            val padding = 2 * dim(R.dimen.card_text_padding)
            imgH + catH + titleH + textH + padding
        }

        @JvmStatic fun resize16_9(img:View, imageContainer:View?) {
            img.post {
                // Integer math: a width of 1080 gives 607. Before layout, a width of 0 gives 0,
                // which the check below skips.
                val newH = img.width * 9 / 16
                if (newH > 2) {
                    img.getLayoutParams().height = newH
                    img.requestLayout()
                    imageContainer?.let { imageContainer->
                        imageContainer.getLayoutParams().height = newH
                        imageContainer.requestLayout()
                    }
                }
            }
        }

        fun resizeRegular(img:View, imageContainer:View, h:Int) {
            img.post {
                // An h below 2 falls back to the featured image dimension. The image then fills
                // the container.
                val usedH = if (h < 2) img.context.resources.getDimensionPixelSize(R.dimen.home_featured_image_h) else h
                imageContainer.getLayoutParams().height = usedH
                img.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT
                img.requestLayout()
            }
        }
    }
}
