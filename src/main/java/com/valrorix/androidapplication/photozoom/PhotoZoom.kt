/*
 * Shows one image full screen from a URL passed in the launching intent, with an optional caption
 * and a share button. onCreate reads the URL, finds the views and then calls bind(), which loads
 * the image, reveals the caption and prepares the share target. Taps go through onClick to either
 * finish or share(), which builds the message from intent extras and shows the loading view until
 * the share callback hides it.
 */
package com.valrorix.androidapplication.photozoom

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.ArticleHelper
import com.ralsabex.nativecore.Analytics
import com.ralsabex.nativecore.PhotoZoomView
import com.ralsabex.nativecore.Share

class PhotoZoom : AppCompatActivity(), View.OnClickListener {

    lateinit var image: PhotoZoomView
    lateinit var header: ViewGroup
    lateinit var close: TextView
    lateinit var share: TextView
    lateinit var caption: ViewGroup
    lateinit var captionText: TextView
    lateinit var loading: View

    lateinit var url: String

    companion object {
        const val TAG = "PhotoZoom"
        const val EXTRA_URL = "extra_url"
        const val EXTRA_CAPTION = "extra_caption"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_CONTENT_ID = "extra_content_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Phones are held to portrait, while tablets keep whatever orientation they have.
        if (!App.isTablet) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        try {
            // A missing URL extra finishes the activity before setContentView, so the views are
            // never assigned and bind() never runs.
            url = intent.getStringExtra(EXTRA_URL) ?: throw Exception("no valid url provided")
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "")
            finish()
            return
        }

        setContentView(R.layout.photozoom)
        image = findViewById(R.id.image)
        header = findViewById(R.id.header)
        close = findViewById(R.id.close)
        share = findViewById(R.id.share)
        caption = findViewById(R.id.caption)
        captionText = findViewById(R.id.captionText)
        loading = findViewById(R.id.loading)

        bind()
    }

    fun bind() {
        close.setOnClickListener(this)
        share.setOnClickListener(this)
        image.setImageURI(Uri.parse(url))

        intent.getStringExtra(EXTRA_CAPTION)?.let {
            captionText.text = it
            caption.visibility = View.VISIBLE
        }
        // The share button stays hidden unless fullUrl gives a non-null value, which is kept in
        // the button's tag for share() to read.
        val fullUrl = ArticleHelper().fullUrl(url)
        fullUrl?.let {
            share.visibility = View.VISIBLE
            share.tag = fullUrl
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close -> finish()
            R.id.share -> share()
        }
    }

    fun share() {
        // With a title extra of Sunset and a tag of U, the message is Sunset U; with no title
        // extra it is just U.
        val url = share.tag as String
        loading.visibility = View.VISIBLE
        val message = intent.getStringExtra(EXTRA_TITLE)?.let {
            "$it $url"
        } ?: url
        intent.getStringExtra(EXTRA_CONTENT_ID)?.let {
            Analytics.firebaseEvent(this, "share", "content_type=photo", "item_id=$it")
        }
        Share
            .with(this, url, message)
            .share {
                // The loading view shown above is hidden again only from this callback.
                loading.visibility = View.GONE
            }
    }

}
