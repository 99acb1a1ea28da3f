/*
 * Bridges the player page and native code: calls send script to the page through javascript: URLs,
 * and the page answers by calling state or isAdPlaying, which store the reply in a concurrent map.
 * waitAndReturn polls that map, sleeping the calling thread up to LOOP_MAX times LOOP_INTERVAL (7
 * × 50 = 350 ms), and returns null if no reply came. pause and isPlaying both use this
 * request-and-wait pattern.
 */
package com.ralsabex.nativecore.video

import android.os.Build
import android.util.Log
import android.webkit.JavascriptInterface

import java.util.concurrent.ConcurrentHashMap

class VideoWebViewJS(val webView: VideoWebView) {

    companion object {
        const val TAG = "VideoWebViewJS"
        const val KEY_STATE = "state"
        const val KEY_IS_AD_PLAYING = "is_ad_playing"
        const val KEY_POSITION = "position"

        const val LOOP_MAX: Long = 7
        const val LOOP_INTERVAL: Long = 50
    }

    private val jsValues = ConcurrentHashMap<String, Any>()

    init {
        this.webView.addJavascriptInterface(this, "VideoWebViewJS")
    }

    fun refreshIframes() {
        js("refreshIframeSize()")
    }

    private fun js(code: String) {
        webView.loadUrl("javascript:$code")
    }

    private fun waitAndReturn(key: String): Any? {
        Log.d(TAG, "waiting for: $key")
        // Clears any earlier reply so a stale value is not taken for this one. A found value is
        // removed as well, so each reply is used once.
        jsValues.remove(key)
        for (i in 0 until LOOP_MAX) {
            Thread.sleep(LOOP_INTERVAL)

            Log.d(TAG, "hop #$i")
            if (jsValues.containsKey(key)) {
                val response = jsValues[key]
                Log.d(TAG, "value found: $response")
                jsValues.remove(key)
                return response
            }
        }
        Log.d(TAG, "wait ends without value")
        return null
    }

    /**
     * If an ad is playing, timers are paused; if not, the page's stopPlayback runs. With no reply
     * in time, timers are paused as a fallback.
     */
    fun pause() {
        Log.d(TAG, "pause()")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.pauseTimers()
        } else {
            js("VideoWebViewJS.isAdPlaying(myGFRMPlayer.ads.isAdPlaying());")
            Log.d(TAG, "checking if ad is playing")
            val playingAd = waitAndReturn(KEY_IS_AD_PLAYING)
            if (playingAd != null) {
                Log.d(TAG, "ad playing: $playingAd")
                // Replies arrive as strings from the page, so the check compares text.
                if ("true" == playingAd) {
                    webView.pauseTimers()
                } else {
                    js("stopPlayback()")
                }
            } else {
                webView.pauseTimers()
            }
        }
    }

    fun isPlaying(): Boolean {
        js("VideoWebViewJS.state(myGFRMPlayer.paused());")
        val o = waitAndReturn(KEY_STATE)
        // The page answers whether the player is paused. Returns false when no reply arrives
        // within the wait.
        return if (o != null) "false" == o else false
    }

    /**
     * The page calls this on a thread other than the UI thread, which is why the map is
     * concurrent.
     */
    @JavascriptInterface
    fun state(state: String) {
        jsValues[KEY_STATE] = state
    }

    @JavascriptInterface
    fun isAdPlaying(isPlaying: String) {
        jsValues[KEY_IS_AD_PLAYING] = isPlaying
    }
}
