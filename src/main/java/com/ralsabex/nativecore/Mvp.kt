/*
 * Lazily builds one Retrofit client for a media web API and shares it through a companion field
 * guarded by a lock. Each request passes through an interceptor that appends an api_key query
 * parameter read from a string resource. Responses go through a disk cache and are converted by
 * Gson into the model classes. Methods declares the endpoints, and each returns an unexecuted Call
 * that the caller must execute or enqueue.
 */
package com.ralsabex.nativecore

import android.content.Context
import com.ralsabex.nativecore.models.mvp.LiveModel
import com.ralsabex.nativecore.models.mvp.MvpCategoryModel
import com.ralsabex.nativecore.models.mvp.MvpListModel
import com.ralsabex.nativecore.models.mvp.VideoModel
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class Mvp {

    companion object {
        /**
         * Retrofit requires a base URL ending in a slash, and the relative paths in Methods
         * resolve against it.
         */
        const val BASE_URL = "https://media-api.example/v1/"
        /**
         * 15 MiB, that is 15 * 1024 * 1024 = 15,728,640 bytes of HTTP cache.
         */
        const val CACHE_SIZE = 15L * 1024 * 1024
        const val TAG = "Mvp"

        /**
         * Shared by every Mvp instance; it stays null until the first api call fills it.
         */
        private var methods: Methods? = null
    }

    /**
     * The first call builds one OkHttpClient and Retrofit with a cache in the cache directory;
     * later calls return the same Methods.
     */
    fun api(context: Context): Methods {
        // Locking the companion makes the check and the creation one step, so concurrent first
        // calls cannot build two clients.
        synchronized(Companion) {
            methods?.let { return it }
            val appContext = context.applicationContext
            val apiKey = appContext.getString(R.string.mvp_api)
            val client = OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .cache(Cache(appContext.cacheDir, CACHE_SIZE))
                .addInterceptor(AuthInterceptor(apiKey))
                .build()
            val api = Retrofit
                .Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return api.create(Methods::class.java).also { methods = it }
        }
    }

    /**
     * Rebuilds every request's URL with api_key appended; addQueryParameter adds a parameter
     * rather than replacing one, so a URL already carrying api_key would end up with two.
     */
    class AuthInterceptor(val apiKey: String) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            val url = originalRequest.url().newBuilder().addQueryParameter("api_key", apiKey).build()
            return chain.proceed(originalRequest.newBuilder().url(url).build())
        }
    }

    /**
     * Retrofit URL-encodes the Path values. A List query repeats the parameter once per element,
     * so exclude = [3, 7] sends exclude_categories=3&exclude_categories=7, and a null list omits
     * the parameter.
     */
    interface Methods {

        @GET("categories/find_by_publisher/{publisher}/")
        fun categories(
            @Path(value = "publisher") publisher: String): Call<ArrayList<MvpCategoryModel>>

        @GET("categories/{id}/")
        fun category(
            @Path(value = "id") id: Int): Call<MvpCategoryModel>

        /**
         * The fixed objects=categories in the path is kept, and limit is appended after it.
         */
        @GET("videos/find_by_publisher/{publisher}/{category}/?objects=categories")
        fun categoryVideos(
            @Path(value = "publisher") publisher: String,
            @Path(value = "category") category: String,
            @Query("limit") limit: Int): Call<MvpListModel<VideoModel>>

        @GET("videos/{id}/")
        fun video(
            @Path(value = "id") id: Int,
            @Query("objects") objects: String): Call<VideoModel>

        @GET("videos/find_by_publisher/{publisher}/")
        fun videos(
            @Path(value = "publisher") publisher: String,
            @Query("limit") limit: Int,
            @Query("objects") objects: String,
            @Query("exclude_categories") exclude: List<Int>?): Call<MvpListModel<VideoModel>>

        /**
         * With group=true the body is parsed as a map from a string key to a separate video list.
         */
        @GET("videos/find_by_publisher/{publisher}/?group=true")
        fun groupedVideos(
            @Path(value = "publisher") publisher: String,
            @Query("limit") limit: Int,
            @Query("objects") objects: String,
            @Query("exclude_categories") exclude: List<Int>?): Call<HashMap<String, MvpListModel<VideoModel>>>

        @GET("analytics/find_by_publisher/{publisher}/")
        fun popular(
            @Path(value = "publisher") publisher: String,
            @Query("limit") limit: Int): Call<MvpListModel<VideoModel>>

        @GET("live_events/{id}/")
        fun live(
            @Path(value = "id") id: Int): Call<LiveModel>

        @GET("live_events/find_by_publisher/{publisher}/")
        fun liveList(
            @Path(value = "publisher") publisher: String): Call<MvpListModel<LiveModel>>

    }
}
