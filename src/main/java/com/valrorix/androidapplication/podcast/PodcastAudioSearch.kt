package com.valrorix.androidapplication.podcast

import android.content.ComponentName
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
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

    fun query(text: String) {
        Log.d(TAG, "Received query: " + text)

        browser = MediaBrowserCompat(
            this,
            ComponentName(this, EndiMediaService::class.java),
            object : MediaBrowserCompat.ConnectionCallback() {
                override fun onConnected() {

                    // Searching waits for onConnected; browser is assigned before connect() is
                    // called, so this callback can read it.
                    browser.search(text, Bundle(), object : MediaBrowserCompat.SearchCallback() {

                        override fun onSearchResult(
                            query: String,
                            extras: Bundle?,
                            items: List<MediaBrowserCompat.MediaItem>
                        ) {

                            // The activity closes after a search result or an error, so it never
                            // outlives one search.
                            finish()
                        }

                        override fun onError(query: String, extras: Bundle?) {
                            Log.e(TAG, "onError(): " + query + ", " + extras)
                            finish()
                        }

                    })
                }
            },
            Bundle()
        )
        browser.connect()

    }

}
