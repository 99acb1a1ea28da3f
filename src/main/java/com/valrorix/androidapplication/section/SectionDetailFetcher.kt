/*
 * Fetches teaser lists for a section by requesting its paths one at a time, in order, and hands
 * everything collected to the Callback once the paths run out. forSection sets the type and paths,
 * then fetch picks the request for the path at current. Each response handler appends its lists to
 * news and calls fetch again, so at most one request is in flight. Failures go through
 * HttpCallback.onFailure, which also calls fetch, so a bad path is skipped rather than ending the
 * run. news and current are never reset, and onComplete usually runs on OkHttp's callback thread.
 */
package com.valrorix.androidapplication.section

import android.content.Context
import android.util.Log

import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.ArticleHelper
import com.valrorix.androidapplication.model.FeedResponseModel
import com.valrorix.androidapplication.services.Endi
import com.ralsabex.nativecore.Mvp
import com.ralsabex.nativecore.models.arc.ArticlesResponseModel
import com.ralsabex.nativecore.models.arc.TeaserModel
import com.ralsabex.nativecore.models.mvp.LiveModel
import com.ralsabex.nativecore.models.mvp.MvpListModel
import com.ralsabex.nativecore.models.mvp.VideoModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.IOException

import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class SectionDetailFetcher(context: Context, val callback: Callback) {

    val TAG = "SectionDetailFetcher"
    /**
     * Most responses add one inner list, but a feed response can add several through
     * asTeaserLists.
     */
    val news = ArrayList<ArrayList<TeaserModel>>()
    /**
     * Index of the next path to request; it only grows.
     */
    var current = 0
    var type = ""
    var paths: List<String> = emptyList()
    val mvpApiKey = context.getString(R.string.mvp_api)
    val endiBaseUrl = Endi().baseUrl(context)

    /**
     * Returns this so fetch can be chained. A null paths keeps the earlier list, which starts
     * empty, so fetch would then complete at once with no lists.
     */
    fun forSection(type: String, paths: List<String>?): SectionDetailFetcher {
        this.type = type
        if (paths != null) this.paths = paths
        return this
    }

    fun fetch() {

        if (current < paths.size) {
            val path = paths[current]
            Log.d(TAG, "fetch() type: $type, stats: $current/${paths.size}, path: $path")
            // This is bumped before the request is queued, so the callback's fetch(), and the one
            // that an invalid path runs at once, move on to the next path.
            current += 1
            // type is matched exactly: "video" and "videos" go to the video API, while any other
            // string ends the run.
            when (type) {
                "videos", "video" -> {
                    mvpApi(path)
                }
                "news", "gallery", "galleries", "photo", "photos" -> {
                    endiApi<ArticlesResponseModel>(path)
                }
                "endi-feed" -> {
                    endiApi<FeedResponseModel>(path)
                }
                else -> {
                    // This ends the run with whatever news holds, because nothing here calls fetch
                    // again.
                    Log.w(TAG, "Unrecognized type: $type")
                    callback.onComplete(news)
                }
            }
        } else {
            Log.d(TAG, "fetch() completed")
            callback.onComplete(news)
        }
    }

    /**
     * The body is read as a video list first. Gson reads a live list as videos too, with no title,
     * so a list whose items have no title is read as a live list.
     */
    fun mvpApi(path: String) {

        val request = object: HttpCallback() {
            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()?.string() ?: ""
                    val videoListType = object : TypeToken<MvpListModel<VideoModel>>() {}.type
                    val liveListType = object : TypeToken<MvpListModel<LiveModel>>() {}.type
                    val articles = ArrayList<TeaserModel>()
                    // Gson returns null for an empty body, so that case falls through to the live
                    // parse, gets null again and throws, which skips the path.
                    val videos = Gson().fromJson<MvpListModel<VideoModel>>(body, videoListType)
                    // A list with no items passes this check, so it is read as an empty video
                    // list.
                    if (videos != null && videos.items.all { it.title as String? != null }) {
                        articles.addAll(videos.items.map { ArticleHelper().teaserFromMvpVideo(it) })
                    } else {
                        // Not a video list: try parsing as live
                        val liveVideos = Gson().fromJson<MvpListModel<LiveModel>>(body, liveListType)
                        if (liveVideos != null) {
                            liveVideos.items.forEach {
                                val video = VideoModel.fromLive(it)
                                articles.add(ArticleHelper().teaserFromMvpVideo(video))
                            }
                        } else {
                            throw Exception("null parsed json from: $body")
                        }
                    }
                    // An empty list is still added, so each successful video path adds exactly one
                    // entry.
                    news.add(articles)
                    fetch()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any parse error becomes an IOException and goes through onFailure, which
                    // moves on to the next path without adding a list.
                    onFailure(call, IOException("Null or unparseable body"))
                }
            }
        }

        // HttpUrl.parse returns null for a malformed URL. Then fetch runs again straight away on
        // the same thread.
        HttpUrl.parse(Mvp.BASE_URL + path)?.newBuilder()
            ?.addQueryParameter("api_key", mvpApiKey)
            ?.build()
            ?.let {
                Request.Builder()
                    .url(it)
                    .build()
                    .let {
                        OkHttpClient().newCall(it)
                            .enqueue(request)
                    }
            } ?: run {
                Log.w(TAG, "invalid mvp path: $path")
                fetch()
            }
    }

    /**
     * Only one leading slash is removed. For example, "/news/x" becomes endiBaseUrl + "news/x",
     * while a path starting with "http" is used unchanged.
     */
    fun endiApiRequest(path: String, call: okhttp3.Callback) {
        // Remove leading slash if there's one
        val path = path.replace("""^/""".toRegex(), "")
        var url = path
        if (!path.startsWith("http")) {
            url = "$endiBaseUrl$path"
        }
        Request.Builder()
            .url(url)
            .build()
            .let {
                OkHttpClient().newCall(it)
                    .enqueue(call)
            }
    }

    fun newsFromEndiApi(response: String, model: Any) {
        when (model) {
            is ArticlesResponseModel -> model.articles?.let { news.add(ArrayList(it)) }
            is FeedResponseModel -> news.addAll(model.asTeaserLists())
            else -> Log.e(TAG, "Missing parser for ${model.javaClass.simpleName}")
        }
    }

    /**
     * reified lets TypeToken<T> capture the real response type. Because this is a public inline
     * function, the members it calls (endiApiRequest, newsFromEndiApi, fetch) must be public too.
     */
    inline fun <reified T> endiApi(path: String) {
        endiApiRequest(path, call = object : HttpCallback() {
            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()?.string() ?: ""
                    val feedListType = object : TypeToken<T>() {}.type
                    val parsed = Gson().fromJson<T>(body, feedListType)
                    // Unlike the video path, a null parse (such as an empty body) still moves on
                    // without adding a list or counting as a failure.
                    if (parsed != null) {
                        newsFromEndiApi(body, parsed)
                    }
                    fetch()
                } catch (e: Exception) {
                    e.printStackTrace()
                    onFailure(call, IOException("Unparseable body"))
                }
            }
        })
    }

    interface Callback {
        /**
         * The list passed is the fetcher's own news field, not a copy.
         */
        fun onComplete(news: ArrayList<ArrayList<TeaserModel>>)
    }

    /**
     * inner, so onFailure can call fetch on the enclosing fetcher; subclasses only have to supply
     * onResponse.
     */
    abstract inner class HttpCallback : okhttp3.Callback {
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            fetch()
        }
    }
}
