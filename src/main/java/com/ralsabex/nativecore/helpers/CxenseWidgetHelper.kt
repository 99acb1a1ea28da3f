/*
 * Fetches widget items from the Cxense widget data endpoint and hands them to a caller's listener.
 * fetch builds a Retrofit client for that endpoint, waits for the current account through
 * User.current, then posts a Payload with the widget id, page URL and a user identifier. Payload
 * picks the identifier from the account uid. The response's items reach Listener.onComplete.
 */
package com.ralsabex.nativecore.helpers

import com.ralsabex.nativecore.Api
import com.ralsabex.nativecore.User
import com.google.gson.annotations.SerializedName
import io.piano.android.cxense.CxenseSdk
import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

class CxenseWidgetHelper(val widgetId : String, val widgetUrl : String) {
    interface Listener {
        fun onComplete(items : ArrayList<WidgetResponse.Item>)
    }

    interface Cxense {
        companion object {
            const val BASE_URL = "https://api.cxense.com/"
        }

        /**
         * Requests advertise a public cache lifetime of 3600 seconds, one hour.
         */
        @POST("public/widget/data")
        @Headers(
            "Cache-Control: public, max-age=3600",
            "Content-Type: application/json"
        )

        fun widget(@Body widget: Payload) : Call<WidgetResponse>
    }

    data class WidgetResponse(val items: ArrayList<Item>?) {
        class Item(
            val createtime: String,
            val dominantimage: String,
            val dominantthumbnail: String,
            val description: String,
            val dominantthumbnaildimensions: String,
            val title: String,
            val click_url: String,
            val url: String,
            @SerializedName("gfr-category0") val category0: String?,
            @SerializedName("gfr-categorylabel0") val category0label: String?,
            @SerializedName("gfr-category1") val category1: String?,
            @SerializedName("gfr-categorylabel1") val category1label: String?
        )
    }

    class Payload(val widgetId : String, url : String, uid : String?) {
        val context : Context = Context(url)
        var user = HashMap<String, HashMap<String, String>>()

        data class Context(val url: String)

        init {
            // A null or empty uid falls back to the SDK's default user id under "cx". If the SDK
            // has no default id, an empty string is sent.
            if (uid.isNullOrEmpty()) {
                val userId = CxenseSdk.getInstance().defaultUserId ?: ""
                user["ids"] = hashMapOf("cx" to userId)
            } else {
                // DigestUtils.sha gives the 20-byte SHA-1 digest, which encodes to 40 lowercase
                // hex characters sent under "gfr". The raw uid itself is not sent.
                val sha1sum = DigestUtils.sha(uid)
                // hex encode bytes
                val hashString = String(Hex.encodeHex(sha1sum))

                user["ids"] = hashMapOf("gfr" to hashString)
            }
        }
    }

    fun fetch(listener : Listener) {
        val cxense = Api.forBaseUrl(Cxense.BASE_URL).create(Cxense::class.java)

        val callback: Callback<WidgetResponse> = Api.callback(object : Api.Listener<WidgetResponse> {
            override fun callback(response: WidgetResponse?, code: Int) {
                // A null response or null items list both reach the listener as an empty list,
                // never as null.
                listener.onComplete(response?.items ?: arrayListOf())
            }
        })

        // The request is enqueued only once User.current supplies the account. A null account
        // yields a null uid, so Payload uses the "cx" id.
        User.current { account ->
            cxense.widget(Payload(widgetId, widgetUrl, account?.uid)).enqueue(callback)
        }
    }
}
