/*
 * Binds either a Cxense widget item or an Outbrain recommendation into the same row of image,
 * category label and title, and installs the row's click handler. URLs containing the site's
 * domain string are turned into an in-app detail intent through ArticleHelper, and other URLs go
 * to App.openUrl. Off-site Outbrain links are first loaded in an unattached WebView, and the first
 * navigation it tries to make is passed to loadObUrl. loadObUrl is the shared fallback path: it
 * opens the URL externally and logs an analytics event whenever no in-app intent results.
 */
package com.valrorix.androidapplication.news

import android.graphics.PointF
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.ArticleHelper
import com.valrorix.androidapplication.model.CxenseWidgetResponseModel
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.Analytics
import com.ralsabex.nativecore.Typefaces
import com.fentario.OBSDK.Entities.OBRecommendation
import com.fentario.OBSDK.Outbrain
import io.piano.android.cxense.CxenseSdk
import io.piano.android.cxense.LoadCallback

class RecItemVH(
    v: View
) : RecyclerView.ViewHolder(v) {
    companion object {
        /**
         * Returns the text after the fixed lowercase prefix, with every non-letter removed
         * (including spaces and accented letters), in upper case. For example, the prefix followed
         * by ": Deportes" becomes "DEPORTES". Returns null for a null name, a name not starting
         * with the prefix, or nothing left after cleaning.
         */
        fun parseOutbrainSubcat(sourceName: String?): String? {
            if (sourceName == null) {
                return null
            }
            var source = sourceName.lowercase()
            if (!source.startsWith("el nuevo dia")) {
                return null
            }
            val parts = source.split("el nuevo dia")
            if (parts.size < 2) {
                return null
            }
            var subcat = parts[1]
            val regex = "[^A-Za-z]*:*"
            subcat = subcat.replace(Regex(regex), "")
            subcat = subcat.trim()
            return if (subcat.isEmpty()) null else subcat.uppercase()
        }
    }
    val img: SimpleDraweeView = v.findViewById(R.id.image)
    val subcat: TextView = v.findViewById(R.id.subcat)
    val title: TextView = v.findViewById(R.id.title)

    init {
        // Keeps the horizontal centre and top edge of the picture in view when Fresco crops it
        // around its focus point.
        img.hierarchy.setActualImageFocusPoint(PointF(0.5f, 0.0f))
        subcat.typeface = Typefaces.get(v.context, "CraftGothic-Demi.otf")
        title.typeface = Typefaces.get(v.context, "FrankRuhlLibre-Bold.ttf")
    }

    fun bind(item: CxenseWidgetResponseModel.Item, newsUrl: String) {
        try {
            item.let {
                val imgType = it.dominantthumbnail
                // Prefers the thumbnail and falls back to the dominant image only when the
                // thumbnail is null or empty.
                val img_url = if (imgType == null || imgType.isEmpty()) it.dominantimage else imgType
                img.setImageURI(Uri.parse(img_url))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        subcat.visibility = View.VISIBLE
        subcat.text = item.category0
        title.text = item.title
        // These tags expose the image view, the title view and the bound item on the row view
        // under fixed keys.
        itemView.setTag(R.integer.tag_news_image, img)
        itemView.setTag(R.integer.tag_news_title, title)
        itemView.setTag(R.integer.tag_cxense_widget_item, item)
        val callback: LoadCallback<Unit> = object : LoadCallback<Unit> {
            override fun onSuccess(data: Unit) {}
            override fun onError(err: Throwable) {}
        }
        itemView.setOnClickListener {
            // The click is reported to Cxense before navigating, and the callback ignores both
            // success and error.
            CxenseSdk.getInstance().trackClick(item.click_url, callback)
            // If the context is not a Main, only the click tracking happens.
            Main.fromContext(it.context)?.let {
                // Any URL containing "news-site.example" is treated as in-app. Everything else opens
                // through App.openUrl.
                if(!(item.url.contains("news-site.example"))) {
                    App.openUrl(it, item.url)
                    return@let
                }
                try {
                    var url = item.url
                    val helper = ArticleHelper()
                    val intent = helper.detailIntent(it, Uri.parse(url))
                    // A null intent is thrown so that it shares the catch block's fallback to the
                    // external opener.
                    if (intent == null) {
                        throw Exception("unable to parse")
                    }
                    intent.putExtra("extra_origin", "Cxsense")
                    it.goToIntent(intent)
                } catch (e2: Exception) {
                    e2.printStackTrace()
                    App.openUrl(it, item.url)
                }
            }
        }
    }


    fun bind(item: OBRecommendation, newsUrl: String) {
        title.text = item.content
        subcat.visibility = View.VISIBLE
        // Uses the cleaned subcategory when parsing succeeds; otherwise shows the raw source name,
        // which may be null.
        parseOutbrainSubcat(item.sourceName)?.let {
           subcat.text = it
        } ?: run {
            subcat.text = item.sourceName
        }
        try {
            Uri.parse(item.thumbnail.url).let {
                img.setImageURI(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        itemView.tag = item
        itemView.setOnClickListener {
            // Outbrain supplies the URL to open for the recommendation.
            val url = Outbrain.getUrl(item)
            Main.fromContext(it.context)?.let { main ->
                if(url.contains("news-site.example")){
                    loadObUrl(main, url, newsUrl)
                } else {
                    main.loading(true)
                    Log.d("DEBUG", "obUrl: $url")
                    // This WebView is never added to a layout and only follows the Outbrain link.
                    // Its client intercepts the first navigation after the initial loadUrl, turns
                    // the loading indicator off, and routes that URL through loadObUrl. Returning
                    // true stops the WebView from loading it.
                    val web = WebView(main)
                    web.settings.javaScriptEnabled = true
                    web.settings.domStorageEnabled = true
                    web.webViewClient = object: WebViewClient() {
                        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                            main.loading(false)
                            Log.d("DEBUG", "obUrl (override): $url")
                            loadObUrl(main, url, newsUrl)
                            return true
                        }
                    }
                    web.loadUrl(url)
                }
            }
        }
    }

    /**
     * Opens an in-app article when the URL contains the site string and ArticleHelper builds an
     * intent. Both failure cases are thrown into the catch, which opens the URL with App.openUrl
     * and records an "Outbrain_External" event with the full source article URL. Analytics errors
     * are swallowed.
     */
    fun loadObUrl(main: Main, url: String, newsUrl: String) {
        try {
            if(!(url.contains("news-site.example"))) throw Exception("is not an endi url")
            val helper = ArticleHelper()
            val intent = helper.detailIntent(main, Uri.parse(url))
            if (intent == null) {
                throw Exception("This is not an endi url")
            }
            main.startActivity(intent)
        } catch(e2 : Exception) {
            e2.printStackTrace()
            App.openUrl(main, url)
            try {
                Analytics.event(main, "Outbrain_External", ArticleHelper().fullUrl(newsUrl), url)
            } catch (e3 : Exception) {}
        }
    }
}
