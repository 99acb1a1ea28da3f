package com.valrorix.androidapplication.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.valrorix.androidapplication.App
import com.google.gson.Gson

/**
 * Article block for raw HTML and oEmbed responses, and the HTML embeds of the home feed and of
 * article headers. update gets {"content": html} and renders the markup in a WebView; a tap on a
 * link inside it opens through App.openUrl instead of navigating the embed itself.
 */
class ContentElementHtml @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ContentElementView(context, attrs) {

    val webView: WebView = WebView(context)

    init {
        // Embeds (posts, players, iframes) need scripts and DOM storage to draw themselves.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Only taps leave the embed; redirects and frames an embed loads by itself stay inside.
                if (!request.hasGesture()) return false
                App.openUrl(view.context, request.url)
                return true
            }
        }
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun update(json: String) {
        val model = Gson().fromJson(json, Model::class.java)
        // An https base lets protocol-relative embed scripts ("//host/x.js") load.
        webView.loadDataWithBaseURL(BASE_URL, model?.content ?: "", "text/html", "UTF-8", null)
    }

    data class Model(val content: String?)

    companion object {
        const val BASE_URL = "https://www.news-site.example"
    }
}
