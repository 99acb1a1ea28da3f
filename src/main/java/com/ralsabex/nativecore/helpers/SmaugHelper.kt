/*
 * Requests a user reference for an account. userRef builds a request body from the account's
 * identity and profile, posts it to either the staging or the production base URL, and reports the
 * returned userRef string, or null, through the callback. The request model escapes the names
 * while it is being built.
 */
package com.ralsabex.nativecore.helpers

import android.text.TextUtils
import android.util.Log
import com.ralsabex.nativecore.Api
import com.ralsabex.nativecore.User
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

class SmaugHelper(val debug: Boolean) {

    companion object {
        const val TAG = "SmaugHelper"

        const val BASE_URL = "https://api-prod.example/prod/"
        const val BASE_URL_DEV = "https://api-staging.example/staging/"
    }

    interface Smaug {
        @POST("user-reference-v3")
        fun userRef(
            @Body user: SmaugRefCreateModel
        ): Call<SmaugResponseModel>
    }

    data class SmaugResponseModel(
        val userRef: String?
    )

    /**
     * firstName and lastName are plain constructor parameters, so the model keeps only their
     * escaped copies.
     */
    class SmaugRefCreateModel(
        val UID: String,
        val signature: String,
        val signature_timestamp: String,
        val email: String,
        firstName: String,
        lastName: String
    ) {
        /**
         * Names are HTML-escaped before sending, e.g. "Tom & Jerry" becomes "Tom &amp; Jerry";
         * UID, signature and email go unescaped.
         */
        val first_name: String = userInput(firstName)
        val last_name: String = userInput(lastName)
        val no_entitlement: Boolean = true

        /**
         * If encoding throws, the name is kept unescaped and building the model still succeeds.
         */
        fun userInput(input: String): String {
            return try {
                TextUtils.htmlEncode(input)
            } catch (e: Exception) {
                input
            }
        }
    }

    /**
     * Null account fields are sent as empty strings, and the timestamp is sent as its decimal
     * text, so 1700000000 becomes "1700000000".
     */
    fun userRef(account: User.Account, callback: (String?) -> Unit) {
        Api.forBaseUrl(if (debug) BASE_URL_DEV else BASE_URL)
            .create(Smaug::class.java)
            .userRef(SmaugRefCreateModel(
                account.uid ?: "",
                account.uidSignature ?: "",
                account.signatureTimestamp?.toString() ?: "",
                account.profile?.email ?: "",
                account.profile?.firstName ?: "",
                account.profile?.lastName ?: ""
            ))
            .enqueue(object: Callback<SmaugResponseModel> {
                override fun onResponse(call: Call<SmaugResponseModel>, response: Response<SmaugResponseModel>) {
                    // A non-2xx response has no body, so it yields null here, as does a body
                    // without userRef; the callback cannot tell a failed call from an empty
                    // reference.
                    val userRef = response.body()?.userRef
                    Log.d(TAG, "User ref: $userRef")
                    callback(userRef)
                }

                override fun onFailure(call: Call<SmaugResponseModel>, t: Throwable) {
                    Log.e(TAG, "User ref failure", t)
                    callback(null)
                }
            })
    }
}
