// Stand-in for the Piano SDK's io.piano.android.api.PianoClient (the Piano SDK is not served by any registry).
// It answers as for a reader without a subscription: no access, no subscriptions, no conversions, and an
// external purchase is not granted. Nothing is sent anywhere.
package io.piano.android.api

import io.piano.android.api.anon.model.AccessDTO
import io.piano.android.api.anon.model.TermConversion
import io.piano.android.api.anon.model.UserSubscription
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PianoClient(val baseUrl: String) {
    class ApiResult<T>(val data: T?)

    /** An answer that is ready at once. */
    private inner class Answer<T>(private val result: ApiResult<T>) : Call<ApiResult<T>> {
        private var executed = false
        override fun execute(): Response<ApiResult<T>> = Response.success(result).also { executed = true }
        override fun enqueue(callback: Callback<ApiResult<T>>) = callback.onResponse(this, execute())
        override fun isExecuted() = executed
        override fun cancel() {}
        override fun isCanceled() = false
        override fun clone(): Call<ApiResult<T>> = Answer(result)
        override fun request(): Request = Request.Builder().url(baseUrl).build()
        override fun timeout(): Timeout = Timeout.NONE
    }

    inner class ConversionApi {
        fun list(aid: String, offset: Int, limit: Int, userToken: String?, userProvider: String?, userRef: String?): Call<ApiResult<List<TermConversion>>> =
            Answer(ApiResult(emptyList()))
    }

    inner class ConversionExternalApi {
        fun externalVerifiedCreate(aid: String, termId: String, fields: String, userToken: String?, userProvider: String?, userRef: String?): Call<ApiResult<TermConversion>> =
            Answer(ApiResult(null))
    }

    inner class SubscriptionApi {
        fun list(aid: String, userToken: String?, userProvider: String?, userRef: String?): Call<ApiResult<List<UserSubscription>>> =
            Answer(ApiResult(emptyList()))
    }

    inner class AccessApi {
        fun list(aid: String, offset: Int, limit: Int, active: Boolean?, expandBundled: Boolean?, crossApp: Boolean?,
                 userToken: String?, userProvider: String?, userRef: String?): Call<ApiResult<List<AccessDTO>>> =
            Answer(ApiResult(emptyList()))
    }

    val conversionApi = ConversionApi()
    val conversionExternalApi = ConversionExternalApi()
    val subscriptionApi = SubscriptionApi()
    val accessApi = AccessApi()
}
