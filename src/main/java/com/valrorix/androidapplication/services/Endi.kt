/*
 * Builds and shares one Retrofit client for a content API whose base URL and optional cookie come
 * from string resources. The first call to api creates an OkHttp client with a disk cache,
 * 60-second timeouts and interceptors, and stores the resulting Methods in the companion for
 * reuse. Each endpoint takes a JSON query string built from BASE_CONF or confFromMap, and every
 * request attempt updates the shared hasInternet flag.
 */
package com.valrorix.androidapplication.services

import android.content.Context
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.home.HomeModel
import com.ralsabex.nativecore.models.arc.ArticleResponseModel
import com.ralsabex.nativecore.models.arc.ArticlesResponseModel
import com.ralsabex.nativecore.models.arc.AuthorResponseModel
import com.ralsabex.nativecore.models.arc.HoroscopeResponseModel
import com.ralsabex.nativecore.models.arc.ItemsResponseModel
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

class Endi {

    // region Static properties
    companion object {
        const val TAG = "Endi"

        /**
         * 15 × 1024 × 1024 = 15,728,640 bytes, used as the size of the disk cache created in
         * newApi.
         */
        const val CACHE_SIZE = (15 * 1024 * 1024).toLong()

        @JvmField val BASE_CONF = "{\"website\":\"el-nuevo-dia\"}"
        /**
         * The fixed website key is written after the map's entries, so it replaces any website
         * value the caller passed: {"id":"5","website":"x"} yields id 5 with website el-nuevo-dia,
         * and an empty map gives the same content as BASE_CONF.
         */
        @JvmStatic fun confFromMap(map: Map<String, String>): String {
            val json = JSONObject()
            map.forEach { json.put(it.key, it.value) }
            json.put("website", "el-nuevo-dia")

            return json.toString()
        }

        /**
         * ConnectivityInterceptor sets this after each request it sees, so it stays true until a
         * request fails with an IOException.
         */
        @JvmField var hasInternet = true

        /**
         * Holds the client built by newApi and is read and written only inside api's lock.
         */
        private var methods: Methods? = null
    }
    // endregion

    // region Helper interceptors
    class AuthInterceptor(
        val authCookie: String
    ) : Interceptor {

        /**
         * addHeader appends rather than replaces, so a request that already has a Cookie header
         * would carry two.
         */
        override fun intercept(chain: Interceptor.Chain): Response =
            chain.run {
                proceed(
                    request().newBuilder()
                        .addHeader("Cookie", authCookie)
                        .build()
                )
            }
    }

    // Records whether the last request could reach the network
    class ConnectivityInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            return try {
                chain.proceed(request).also {
                    // Any returned response counts, including HTTP error statuses, because only a
                    // thrown IOException marks the network as unreachable; the exception is
                    // rethrown so the caller still sees the failure.
                    hasInternet = true
                }
            } catch (e: IOException) {
                e.printStackTrace()
                hasInternet = false
                throw e
            }
        }
    }
    // endregion

    // region Helper methods
    fun baseUrl(context: Context): String = context.getString(R.string.key_endi_api_url)

    /**
     * The first call builds one client, with its cache in its own folder (Mvp's cache has the
     * cache directory itself); later calls return the same Methods.
     */
    fun api(context: Context) : Methods = synchronized(Companion) {
        // Locking on Companion stops two threads from building two clients, and once methods is
        // set the context of later calls is not used.
        methods ?: newApi(context).also { methods = it }
    }

    private fun newApi(context: Context) : Methods {
        val cookie = context.getString(R.string.key_endi_api_cookie)
        val httpClient = OkHttpClient().newBuilder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .cache(
                Cache(
                    File(context.cacheDir, "endi"),
                    CACHE_SIZE
                )
            )

        // An empty cookie resource means requests go out without the AuthInterceptor.
        if (cookie.isNotEmpty()) {
            httpClient.addInterceptor(AuthInterceptor(cookie))
        }
        // Application interceptors run in the order they are added, so the cookie is attached
        // before the connectivity check passes the request on.
        httpClient.addInterceptor(ConnectivityInterceptor())

        // Retrofit rejects a base URL whose path does not end in a slash, and the relative paths
        // in Methods are resolved against it.
        return Retrofit.Builder()
            .baseUrl(baseUrl(context))
            .client(httpClient.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Methods::class.java)
    }
    // endregion

    // region Interface
    interface Methods {
        /**
         * Each endpoint sends its config JSON as the URL-encoded query parameter, and paths
         * without a leading slash resolve under the base URL's path.
         */
        @GET("content/fetch/latest-content-v2")
        fun latest(@Query("query") config: String) : Call<ArticlesResponseModel>

        @GET("content/fetch/latest-galleries-section-v1")
        fun galleries(@Query("query") config: String) : Call<ArticlesResponseModel>

        @GET("content/fetch/latest-articles-author-v1")
        fun author(@Query("query") config: String) : Call<AuthorResponseModel>

        @GET("content/fetch/latest-articles-restricted-v1")
        fun restricted(@Query("query") config: String) : Call<ArticlesResponseModel>

        @GET("content/fetch/latest-articles-tag-v1")
        fun tag(@Query("query") config: String) : Call<ArticlesResponseModel>

        @GET("content/fetch/article-detail-v1")
        fun article(@Query("query") config: String) : Call<ArticleResponseModel>

        @GET("content/fetch/mobile-apps-alerts-v1")
        fun notifications(@Query("query") config: String) : Call<ItemsResponseModel>

        @GET("content/fetch/horoscope-v1")
        fun horoscope(@Query("query") config: String) : Call<HoroscopeResponseModel>

        @GET("content/fetch/article-related-content-v2")
        fun related(@Query("query") config: String) : Call<ArticlesResponseModel>

        @GET("content/fetch/mobile-apps-end-home-v2")
        fun home(@Query("query") config: String) : Call<HomeModel>
    }
    // endregion
}
