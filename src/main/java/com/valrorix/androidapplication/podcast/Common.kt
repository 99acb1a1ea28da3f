/*
 * Loads podcast data over HTTP and reports it through callback interfaces, and tracks an episode
 * row's loading state. fetchPodcasts gets the list from the shared service, then calls
 * totalEpisodes for each podcast's episodes URL and hands the list on only after every count has
 * come back. fetchEpisodes and totalEpisodes make plain OkHttp requests and parse the body with
 * Gson, turning network, read and parse failures into a null list with a code or into a total of
 * 0. activity unwraps a context to its Activity.
 */
package com.valrorix.androidapplication.podcast

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View

import com.valrorix.androidapplication.services.Podcast
import com.ralsabex.nativecore.Api
import com.google.gson.Gson

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * A context that is not an Activity is taken as a ContextWrapper and its baseContext is cast
 * instead; only one layer is unwrapped, and any other context throws ClassCastException.
 */
fun activity(context: Context) : Activity {
    try {
        return context as Activity
    }
    catch (e: java.lang.ClassCastException) {
        return (context as ContextWrapper).baseContext as Activity
    }
}

/**
 * Created once when this top-level value is first used, and shared by fetchPodcasts and
 * fetchTopEpisodes.
 */
val service: Podcast = Api
    .forBaseUrl("https://podcasts-cdn.example/podcasts/")
    .create(Podcast::class.java)

fun fetchPodcasts(callback: FetchPodcastsCallback) {

    val list: ArrayList<PodcastModel> = arrayListOf()

    // Reports the list once every podcast has been counted
    val sublistCallback = object : TotalEpisodesCallback {

        // Counts podcasts whose total has arrived or that have no episodes URL.
        var count: Int = 0

        // Runs on OkHttp's threads, so the count is settled under a lock.
        @Synchronized fun settled() {
            count++
            if (count == list.size) {
                callback.onFetch(list, 200)
            }
        }

        override fun onTotal(url: String, total: Int) {
            val p = list.firstOrNull{ it.episodes == url }
            p?.episodes_count = total
            settled()
        }
    }

    val apiCallback = Api.callback(object : Api.Listener<PodcastApiResponseModel> {
        override fun callback(response: PodcastApiResponseModel?, code: Int) {
            response?.run {
                list.addAll(response.podcast)
                // An empty list is reported here because no settled() call would ever fire for it.
                if (list.isEmpty()) callback.onFetch(list, 200)
                // Example: with three podcasts, one lacking an episodes URL, that one settles at
                // once and the other two settle as their totals arrive; the third settled() call
                // makes count equal 3 and reports the list.
                list.forEach { podcast ->
                    podcast.episodes?.apply {
                        totalEpisodes(this, sublistCallback)
                    } ?: run { sublistCallback.settled() }
                }
            } ?: run {
                // A null response reports the still empty list with the API's code.
                callback.onFetch(list, code)
            }
        }
    })

    service.list().enqueue(apiCallback)
}

fun fetchTopEpisodes(callback: FetchEpisodesCallback) {
    val apiCallback = Api.callback(object : Api.Listener<PodcastApiEpisodesResponseModel> {
        override fun callback(response: PodcastApiEpisodesResponseModel?, code: Int) {
            if (response != null) {
                callback.onFetch(response.episodes, code)
            } else {
                callback.onFetch(null, code)
            }
        }
    })
    service.top().enqueue(apiCallback)
}

fun fetchEpisodes(url: String, callback: FetchEpisodesCallback) {

    val responseCallback = object : Callback {

        // 408 is reported for network and body-read failures; a parse failure switches it to 400.
        var errorCode: Int = 408

        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            callback.onFetch(null, errorCode)
        }

        override fun onResponse(call: Call, response: Response) {

            val rawResponse: String = try {
                // A missing body becomes an empty string, which Gson parses to null, so it ends in
                // the 400 path below.
                response.body()?.string() ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onFetch(null, errorCode)
                return
            }

            try {
                val model: PodcastApiEpisodesResponseModel? = Gson().fromJson<PodcastApiEpisodesResponseModel>(rawResponse, PodcastApiEpisodesResponseModel::class.java)
                model ?: throw Exception("null parsed json from: $rawResponse")
                callback.onFetch(model.episodes, 200)
            } catch (e: Exception) {
                e.printStackTrace()
                errorCode = 400
                callback.onFetch(null, errorCode)
            }
        }
    }

    OkHttpClient()
        .newCall(
            Request.Builder()
                .url(url)
                .build()
        ).enqueue(responseCallback)
}

fun totalEpisodes(url: String, callback: TotalEpisodesCallback) {

    val responseCallback = object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            // Every outcome calls onTotal once, with 0 on failure, which fetchPodcasts relies on
            // to finish its count.
            callback.onTotal(url, 0)
        }

        override fun onResponse(call: Call, response: Response) {

            val total: Int = try {
                val rawResponse = response.body()?.string() ?: ""

                val model: PodcastApiEpisodesResponseModel? = Gson().fromJson<PodcastApiEpisodesResponseModel>(rawResponse, PodcastApiEpisodesResponseModel::class.java)

                if (model != null) model.count.toInt() else 0
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }

            callback.onTotal(url, total)
        }
    }

    OkHttpClient()
        .newCall(
            Request.Builder()
                .url(url)
                .build()
        ).enqueue(responseCallback)
}

/**
 * An episode row's loading state: a tap dims the row and shows its spinner until playback starts
 * or fails. A new tap, or another episode in the row, drops the earlier tap's callback.
 */
class EpisodeLoading(private val textContainer: View, private val loading: View) {
    private var callback: MediaControllerCompat.Callback? = null
    private var controller: MediaControllerCompat? = null

    fun clear() {
        // The old callback is unregistered before the references are dropped, so it can no longer
        // change the row.
        callback?.let { controller?.unregisterCallback(it) }
        callback = null
        controller = null
        textContainer.alpha = 1f
        loading.visibility = View.GONE
    }

    /**
     * Call before playback is requested, so the transition to playing is not missed.
     */
    fun start(controller: MediaControllerCompat?) {
        // Clears any earlier tap first, so at most one callback is registered at a time.
        clear()
        val callback = object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
                // Unregistering after the first playing or error state stops later state changes
                // from touching the row.
                if (PlaybackStateCompat.STATE_PLAYING == state.state ||
                        PlaybackStateCompat.STATE_ERROR == state.state) {
                    clear()
                }
            }
        }
        // With a null controller nothing is registered or kept, so the row stays dimmed with its
        // spinner until clear() is called from elsewhere.
        controller?.registerCallback(callback)
        if (controller != null) {
            this.callback = callback
            this.controller = controller
        }
        textContainer.alpha = 0.3f
        loading.visibility = View.VISIBLE
    }
}
