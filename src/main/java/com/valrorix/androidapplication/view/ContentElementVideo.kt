/*
 * Embeds one video in an article. VideoWebView is configured once at construction with fixed
 * publisher, app and base-URL values, plus the primary tab colour. update then loads the numeric
 * id taken from the JSON embed.
 */
package com.valrorix.androidapplication.view

import android.content.Context
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.video.VideoWebView
import com.google.gson.Gson

class ContentElementVideo(context: Context) : ContentElementView(context) {

    val videoView: VideoWebView

    init {
        videoView = VideoWebView(context)
        videoView.publisher = "valrorix"
        videoView.nativeApp = "YOUR_NATIVE_APP_ID"
        videoView.baseurl = "https://news.example"
        videoView.tabcolor = ContextCompat.getColor(context, R.color.primary)
        // The fragment manager is attached only when the context resolves to Main; otherwise the
        // player gets none.
        Main.fromContext(context)?.also {
            videoView.setFragmentManager(it.supportFragmentManager)
        }
        // The height is 160 dp rounded to the nearest pixel. At density 2.0 that is 320.5, which
        // becomes 320 px.
        addView(videoView, LayoutParams(
                LayoutParams.MATCH_PARENT,
                (context.resources.displayMetrics.density * 160 + 0.5f).toInt()
        ))
    }

    override fun update(json: String) {
        val model = Gson().fromJson(json, ContentElementVideo.Model::class.java)
        // toInt throws NumberFormatException if the id string is not a whole number.
        videoView.loadVideo(model.embed.id.toInt(), false)
    }

    data class Model(val embed: VideoEmbed)

    data class VideoEmbed(val id: String)
}
