/*
 * Signs the current user into the LandaZo SDK by single sign-on, supplies its pre-conversation
 * fragment themed to the night mode, and fetches a conversation's message count over REST. The
 * sign-in chain runs logout, User.current, startSSO, the token from SSOHelper, then completeSSO,
 * each step reporting through a callback and any failure ending in false. messageCount uses
 * restApi, whose client adds the spot id through SpotInterceptor.
 */
package com.ralsabex.nativecore.helpers

import android.content.Context
import android.graphics.Color
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.ralsabex.nativecore.R
import com.ralsabex.nativecore.User
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import landaZo.common.SpotCallback
import landaZo.common.SpotException
import landaZo.common.SpotVoidCallback
import landaZo.common.model.CompleteSSOResponse
import landaZo.common.model.StartSSOResponse
import landaZo.common.options.ConversationOptions
import landaZo.common.options.theme.LandaZoThemeMode
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.sdk.LandaZo

class OpenwebHelper {

    companion object {
        @JvmField
        var loginDelegate: ((Context) -> Unit)? = null
    }

    /**
     * Logging out first gives each attempt a signed-out SDK, and since logout continues on failure
     * the sign-in is tried anyway; the callback gets false for no current account or any failed
     * SDK step.
     */
    fun withSSO(callback: (Boolean) -> Unit) = logout {
        User.current { account ->
            if (account == null) {
                callback(false)
                return@current
            }

            LandaZo.startSSO(object : SpotCallback<StartSSOResponse> {
                override fun onSuccess(sso: StartSSOResponse) {
                    // A missing codeA goes through onFailure so it ends like an SDK error, with
                    // callback(false).
                    sso.codeA?.let { codeA -> endSSO(codeA, account, callback) }
                            ?: onFailure(SpotException("null codeA received", Exception("null codeA received")))
                }

                override fun onFailure(ex: SpotException) {
                    ex.printStackTrace()
                    callback(false)
                }
            })
        }
    }

    /**
     * SSOHelper, given codeA and the account, yields a token or null; only a non-null token
     * reaches completeSSO, and only its success reports true.
     */
    fun endSSO(codeA: String, account: User.Account, callback: (Boolean) -> Unit) {
        SSOHelper(codeA, account, { token ->
            if (token != null) {
                val completeCallback = object : SpotCallback<CompleteSSOResponse> {
                    override fun onSuccess(response: CompleteSSOResponse) {
                        callback(true)
                    }

                    override fun onFailure(ex: SpotException) {
                        ex.printStackTrace()
                        callback(false)
                    }
                }
                LandaZo.completeSSO(token, completeCallback)
            } else callback(false)
        })
    }

    /**
     * Both branches invoke callback, so a failed logout never stops the caller's chain.
     */
    fun logout(callback: () -> Unit) = LandaZo.logout(object : SpotVoidCallback {
        override fun onSuccess() {
            callback()
        }

        override fun onFailure(ex: SpotException) {
            ex.printStackTrace()
            callback()
        }
    })

    fun comments(conversationId: String, callback: (Fragment?) -> Unit) {
        // The SSO result is ignored: the fragment is requested whether sign-in succeeded or not,
        // and null comes back only if the SDK cannot build it.
        withSSO { _ ->
            val preCallback = object : SpotCallback<Fragment> {
                override fun onSuccess(fragment: Fragment) {
                    callback(fragment)
                }

                override fun onFailure(ex: SpotException) {
                    ex.printStackTrace()
                    callback(null)
                }
            }

            // Only an explicit MODE_NIGHT_YES counts as dark; follow-system and every other mode
            // get the light theme with a white background.
            val isDarkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES

            val landaZoThemeParams = LandaZoThemeParams(
                    false,
                    mode = if (isDarkMode) LandaZoThemeMode.DARK else LandaZoThemeMode.LIGHT,
                    backgroundColor = if (isDarkMode) Color.BLACK else Color.WHITE
            )
            LandaZo.getPreConversationFragment(
                    conversationId = conversationId,
                    conversationOptions = ConversationOptions.Builder().addTheme(landaZoThemeParams).build(),
                    callback = preCallback
            )
        }
    }

    fun messageCount(context: Context, conversationId: String, callback: (Int) -> Unit) {
        val api = restApi(context)
        val call = api.messageCount(conversationId)

        val responseCallback = object : Callback<RestMessageCount> {
            override fun onResponse(call: Call<RestMessageCount>, response: retrofit2.Response<RestMessageCount>) {
                val body = response.body()
                // A non-2xx response or empty body is sent to onFailure, so every error reaches
                // the caller as 0, the same as a real zero count.
                if (response.isSuccessful && body != null) {
                    // A conversation missing from the map counts as 0; e.g. messages_count {"a1":
                    // 7} gives 7 for "a1" and 0 for "b2".
                    val count = body.messages_count[conversationId] ?: 0
                    callback(count)
                } else onFailure(call, Exception("$body"))
            }

            override fun onFailure(call: Call<RestMessageCount>, ex: Throwable) {
                ex.printStackTrace()
                callback(0)
            }
        }

        call.enqueue(responseCallback)
    }

    /**
     * Builds a fresh OkHttpClient and Retrofit on each call, with 60-second timeouts; the spot id
     * comes from a string resource.
     */
    fun restApi(context: Context): Methods {
        val spotId = context.applicationContext.getString(R.string.key_openweb_spot_id)
        val okClient = OkHttpClient().newBuilder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(SpotInterceptor(spotId))
                .build()

        val http = Retrofit.Builder()
                .baseUrl("https://open-api.spot.im/v1/")
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        return http.create(Methods::class.java)
    }

    interface Methods {
        /**
         * no-cache asks for a fresh count instead of a cached response; post_ids carries the
         * conversation id.
         */
        @Headers("Cache-Control: no-cache")
        @GET("messages-count")
        fun messageCount(@Query("post_ids") post_ids: String): Call<RestMessageCount>
    }

    /**
     * Property names match the JSON keys, which Gson maps directly; messages_count is keyed by
     * post id.
     */
    data class RestMessageCount(val spot_id: String, val messages_count: HashMap<String, Int>)

    // Appends the spot_id query parameter to every request
    class SpotInterceptor(val spotId: String) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()

            val originalHttpUrl = original.url()

            // addQueryParameter appends rather than replaces, so a URL that already carries
            // spot_id ends up with it twice.
            val url = originalHttpUrl.newBuilder()
                    .addQueryParameter("spot_id", spotId)
                    .build()

            val request = original.newBuilder()
                    .url(url)
                    .build()
            return chain.proceed(request)
        }
    }
}
