/*
 * Plays hosted videos or live streams in a WebView by filling raw HTML templates with the view's
 * settings and loading them under baseurl; below API 21 it loads a player URL directly. Settings
 * come from XML attributes at construction and can be changed through the public fields before a
 * load. Every link the page navigates to opens outside the view, in a Custom Tab or a chooser.
 * After each load, resize sets the height from the width and aspectRatio once the view is
 * measured. setFragmentManager attaches the chrome client that handles full-screen playback and
 * refreshes the page's iframes when it hides, and refresh repeats whichever load ran last.
 */
package com.ralsabex.nativecore.video

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentManager

import com.ralsabex.nativecore.R

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

@TargetApi(21)
open class VideoWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : WebView(context, attrs, defStyle) {
    var videoId: Int = 0
    var embedCode: String? = null
    var publisher: String = ""
    var nativeApp: String = ""
    var baseurl: String = ""
    var versionNamePrefix: String = ""
    var aspectRatio: String = "16:9"
    var tabcolor: Int = -0x1 // white
    var adtag: String = ""
    var adtagOverlay: String = ""
    var audioAutoPlay: Boolean = false
    var errorListener: Runnable? = null
    @JvmField
    val js: VideoWebViewJS
    var restoreOriginalOrientation: Boolean = false

    init {
        // js is built first because its constructor registers it as the page's JavaScript
        // interface, which must exist before any page loads.
        js = VideoWebViewJS(this)
        val typedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.VideoWebView, 0, 0)
        try {
            typedArray.getString(R.styleable.VideoWebView_publisher).let { if (it != null) publisher = it }
            typedArray.getString(R.styleable.VideoWebView_nativeApp).let { if (it != null) nativeApp = it }
            typedArray.getString(R.styleable.VideoWebView_baseurl).let { if (it != null) baseurl = it }
            typedArray.getString(R.styleable.VideoWebView_versionNamePrefix).let { if (it != null) versionNamePrefix = it }
            tabcolor = typedArray.getColor(R.styleable.VideoWebView_tabcolor, tabcolor)
            // Defaults to true when the attribute is absent, unlike the field's initial false.
            restoreOriginalOrientation = typedArray.getBoolean(R.styleable.VideoWebView_restoreOriginalOrientation, true)
        } finally {
            typedArray.recycle()
        }

        setBackgroundColor(Color.BLACK)
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                if (errorListener != null) {
                    errorListener!!.run()
                }
            }

            // Returning true keeps the WebView on the player page and sends the link to openUrl
            // instead.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                openUrl(view.context, url)
                return true
            }
        }
        // Remote debugging of the page is turned on only for debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && 0 != (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)) {
            setWebContentsDebuggingEnabled(true)
        }

        if (Build.VERSION.SDK_INT > 16) {
            // Lets the page start media without a user tap, which autoplay needs.
            settings.mediaPlaybackRequiresUserGesture = false
        }
        settings.domStorageEnabled = true
    }

    /**
     * restoreOriginalOrientation is copied into the chrome client now, so it must be set before
     * this call; later changes do not reach the client.
     */
    fun setFragmentManager(fm: FragmentManager) {
        val chromeClient = VideoWebChromeClient(fm)
        chromeClient.setRestoreOriginalOrientation(restoreOriginalOrientation)
        chromeClient.setOnHideCallback { js.refreshIframes() }
        setWebChromeClient(chromeClient)
    }

    /**
     * On Lollipop and later, a Custom Tab in tabcolor is tried. On older versions, or if launching
     * it throws, the catch falls back to a plain view intent shown through a chooser.
     */
    fun openUrl(context: Context, url: String) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val builder = CustomTabsIntent.Builder()
                builder.setToolbarColor(tabcolor)
                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(context, Uri.parse(url))
            } else {
                throw Exception("Unsupported operation")
            }
        } catch (e: Exception) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val chooser = Intent.createChooser(intent, null)
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context == context.applicationContext) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(chooser)
        }

    }

    /**
     * Only the height changes: with a width of 1080 and "16:9", the height becomes 1080 * 9 / 16 =
     * 607 after integer division. While either side is under 10 pixels (not yet laid out), it
     * retries every 500 ms.
     */
    fun resize() {
        val targetWidth = width
        val targetHeight = height
        if (targetWidth < 10 || targetHeight < 10) {
            postDelayed({ resize() }, 500)
        } else {
            try {
                val parts = aspectRatio.split(":").map { it.toInt() }
                // "16:9:1" has three parts and is rejected here, while "16x9" fails in toInt with
                // NumberFormatException. Either error is only logged and the height is left as is.
                if (parts.size != 2) throw IllegalArgumentException("malformed aspectRatio")
                val w = parts[0]
                val h = parts[1]
                val calculatedHeight = targetWidth * h / w
                layoutParams.height = calculatedHeight
                requestLayout()
                parent?.requestLayout()
            } catch (nfe: NumberFormatException) {
                nfe.printStackTrace()
            } catch (iae: IllegalArgumentException) {
                iae.printStackTrace()
            }
        }
    }

    fun refresh() {
        // A video id above zero takes precedence over a stored embed code.
        if (videoId > 0) {
            loadVideo(videoId, false)
        } else if (embedCode != null) {
            loadLiveStream(embedCode!!)
        }
    }

    fun enableAudioAutoPlay() {
        audioAutoPlay = true
    }

    /**
     * The String.format arguments are positional and must follow the order of the format
     * specifiers in the template resource. autoplay is passed as false when audio autoplay is on,
     * and audioAutoPlay itself is passed separately.
     */
    fun loadVideo(id: Int, autoplay: Boolean) {
        videoId = id
        val validChannel = Build.VERSION.SDK_INT > 18
        val adtag = if (this.adtag != null) this.adtag else ""
        val adtagOverlay = this.adtagOverlay ?: ""
        // Undoes pauseTimers, which VideoWebViewJS.pause may have called.
        resumeTimers()
        if (Build.VERSION.SDK_INT < 21) {
            loadUrl("https://player.media-embed.example/$publisher/$id.html?publisher=$publisher&autostart=$autoplay&hideShare=true&hideRelated=true&nativeApp=$nativeApp" + versionName + "&videoAdTag=$adtag&videoOverlayTag=$adtagOverlay&skipoffset=7")
        } else {
            try {
                val html = String.format(getHtmlTmpl(R.raw.mvp_video_player), id, versionName, !validChannel, if (audioAutoPlay) false else autoplay, adtag, adtagOverlay, this@VideoWebView.audioAutoPlay, aspectRatio)
                loadDataWithBaseURL(baseurl, html, "text/html", "utf-8", null)
            } catch (e: IOException) {
                e.printStackTrace()
                if (errorListener != null) {
                    errorListener!!.run()
                }
            }

        }
        // Posted so resize runs after the current message, and it keeps retrying until the view
        // has a size.
        post { resize() }
    }

    fun loadLiveStream(embedCode: String) {
        this.embedCode = embedCode
        try {
            val html = String.format(getHtmlTmpl(R.raw.livestream_template), embedCode)
            loadDataWithBaseURL(baseurl, html, "text/html", "utf-8", baseurl)
        } catch (e: IOException) {
            e.printStackTrace()
            if (errorListener != null) {
                errorListener!!.run()
            }
        }

        post { resize() }
    }

    /**
     * Returns the prefix plus the package's version name, or an empty string if the lookup throws.
     */
    val versionName: String
        get() {
            try {
                return versionNamePrefix + context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ""
        }

    fun setOnErrorListener(errorListener: Runnable) {
        this.errorListener = errorListener
    }

    @Throws(IOException::class)
    fun getHtmlTmpl(resId: Int): String {
        val inputStream = context.resources.openRawResource(resId)
        val reader = BufferedReader(InputStreamReader(inputStream))
        val sb = StringBuilder()
        try {
            var line: String? = reader.readLine()
            while (line != null) {
                sb.append(line).append("\n")
                line = reader.readLine()
            }
        } catch (ignored: IOException) {
        } finally {
            reader.close()
        }
        return sb.toString()
    }

    companion object {
        const val DIALOG_TAG = "VideoWebViewDialog"
    }
}
