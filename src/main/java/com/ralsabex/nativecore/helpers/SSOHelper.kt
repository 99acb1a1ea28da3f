/*
 * Exchanges a code for another through a POST to an SSO endpoint. Constructing an SSOHelper sends
 * the request at once: it builds a Retrofit client, posts the account's uid, signature and
 * timestamp with the given code, and passes the returned code_b to the callback, or null on any
 * failure. The companion's init must run first, because both the base URL and the website sent in
 * every payload are read from its mutable fields.
 */
package com.ralsabex.nativecore.helpers

import android.content.Context
import com.ralsabex.nativecore.R
import com.ralsabex.nativecore.User
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

class SSOHelper(codeA: String, account: User.Account, callback: (String?) -> Unit) {

    fun apiCallback(callback: (String?) -> Unit): Callback<TokenResponse> {
        return object: Callback<TokenResponse> {
            override fun onResponse(call: Call<TokenResponse>, response: Response<TokenResponse>) {
                val payload = response.body()
                if (response.isSuccessful && payload != null) {
                    callback(payload.code_b)
                } else {
                    // An unsuccessful status or an empty body goes through onFailure, so the
                    // caller gets null just as it would for a network error.
                    onFailure(call, Exception(payload.toString()))
                }
            }

            override fun onFailure(call: Call<TokenResponse>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }
        }
    }

    fun api(): Methods {
        val client = OkHttpClient()
            .newBuilder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(apiBaseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit.create(Methods::class.java)
    }

    init {
        // Missing account fields become an empty string or a zero timestamp, and the request is
        // still sent.
        val payload = TokenRequestPayload(
            account.uid ?: "",
            account.uidSignature ?: "",
            account.signatureTimestamp ?: 0,
            codeA
        )
        api().token(payload).enqueue(apiCallback(callback))
    }

    interface Methods {
        @POST("sso")
        fun token(@Body payload: TokenRequestPayload): Call<TokenResponse>
    }

    data class TokenResponse(
        val statusCode: Int,
        val msg: String,
        val code_b: String,
        val isValidSig: Boolean
    )

    class TokenRequestPayload(
        val uid: String,
        val signature: String,
        val timestamp: Long,
        val code_a: String
    ) {
        /**
         * The website is copied from the companion when the payload is built, so a later change to
         * website does not alter a payload that already exists.
         */
        val website = SSOHelper.website
    }

    companion object {
        var apiBaseUrl = ""
        var website = ""

        fun init(context: Context) {
            // Only the exact string "false" selects the first URL; any other value, such as "true"
            // or "False", selects the second.
            apiBaseUrl = if (context.getString(R.string.key_openweb_qa) == "false")
                "https://prod-sso.example/"
            else
                "https://qa-sso.example/"
            website = context.getString(R.string.key_openweb_website)
        }
    }
}
