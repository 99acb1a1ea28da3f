package com.valrorix.androidapplication.podcast

import android.content.ComponentName
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.valrorix.androidapplication.media.EndiMediaService

class PodcastAudioSearch : AppCompatActivity() {

    companion object {
        const val TAG = "PodcastAudioSearch"
    }

    lateinit var browser: MediaBrowserCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate(): " + intent)
        // Without a "query" extra there is nothing to search, so the activity closes at once.
        intent.getStringExtra("query") ?.let {
            query(it)
        } ?: finish()
    }

    override fun onDestroy() {
        if (::browser.isInitialized) {
            browser.disconnect()
        }
        super.onDestroy()
    }

    fun query(text: String) {
        Log.d(TAG, "Received query: " + text)

        browser = MediaBrowserCompat(
            this,
            ComponentName(this, EndiMediaService::class.java),
            object : MediaBrowserCompat.ConnectionCallback() {
                override fun onConnected() {

                    // Searching waits for onConnected; browser is assigned before connect() is
                    // called, so this callback can read it. The service plays what it finds, and
                    // the activity closes, so it never outlives one search.
                    MediaControllerCompat(this@PodcastAudioSearch, browser.sessionToken)
                        .transportControls.playFromSearch(text, Bundle())
                    finish()
                }
            },
            Bundle()
        )
        browser.connect()

    }

}
