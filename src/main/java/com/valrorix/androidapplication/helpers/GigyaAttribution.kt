/*
 * Watches Gigya form events to detect a new registration and then writes an attribution entry to
 * the user's account. onEvent keeps state across calls. The response of any event may supply the
 * UID, and a submit whose form data accepts the terms arms awaitingSubmit. The following
 * afterSubmit captures the regToken and, once a UID is known, triggers markAttribution.
 * markAttribution builds a payload that stores the same id, platform and UTC date entry under both
 * subscription and registration. It sends that payload with accounts.setAccountInfo, using a
 * callback that only logs the outcome.
 */
package com.valrorix.androidapplication.helpers

import android.content.Context
import android.util.Log

import com.ralsabex.nativecore.User
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.GigyaError

import org.json.JSONObject

import java.util.Calendar
import java.util.TimeZone

class GigyaAttribution(
    val context: Context, val id: String, val platform: String,
) {

    val logtag = "GigyaAttribution"
    /**
     * Empty until an event response contains a UID, and afterSubmit sends nothing while it is
     * empty.
     */
    var uid = ""
    var regToken = ""
    var subscription = false
    /**
     * Set by a submit with accepted terms and cleared when the update is sent, so one submit
     * yields at most one update.
     */
    var awaitingSubmit = false

    fun date(): String {
        // UTC timestamp as "YYYY-MM-DDThh:mm:ssZ"
        val c: Calendar = Calendar.getInstance()
        c.timeZone = TimeZone.getTimeZone("GMT")
        val y: Int = c.get(Calendar.YEAR)
        // Calendar months are zero-based, so March reads as 2 and is printed as 03.
        val m: String = String.format("%02d", c.get(Calendar.MONTH) + 1)
        val d: String = String.format("%02d", c.get(Calendar.DAY_OF_MONTH))
        val hh: String = String.format("%02d", c.get(Calendar.HOUR_OF_DAY))
        val mm: String = String.format("%02d", c.get(Calendar.MINUTE))
        val ss: String = String.format("%02d", c.get(Calendar.SECOND))
        return "$y-$m-${d}T$hh:$mm:${ss}Z"
    }

    fun onEvent(event: Map<String, Any?>) {

        // Get UID
        try {

            val response = event["response"] as String
            val json = JSONObject(response)
            uid = json.getString("UID")

        } catch (e: Exception) {}

        try {

            // A missing or non-string eventName throws here and is only printed, and event names
            // other than the two below are ignored.
            when (event["eventName"] as String) {
                "submit" -> {

                    try {

                        val formModel = event["formModel"] as String
                        val json = JSONObject(formModel)
                        val data = json.getJSONObject("data")

                        if (data.getBoolean("terms")) {
                            awaitingSubmit = true
                        }

                    } catch (e: Exception) {}

                }
                "afterSubmit" -> {

                    // The RegToken is the most consistent way to find out if this is a new registration
                    try {

                        val response = event["response"] as String
                        val json = JSONObject(response)
                        val params = json.getJSONObject("requestParams")

                        // Keeps its previous value if the response has no regToken, and the update
                        // is still sent.
                        regToken = params.getString("regToken")

                    } catch (e: Exception) {}

                    if (awaitingSubmit && uid.isNotEmpty()) {
                        awaitingSubmit = false
                        markAttribution()
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun payload(): HashMap<String, Any> {

        // One entry object is shared by both experience keys, so both receive the same date.
        val entry = hashMapOf(
            "id" to id,
            "platform" to platform,
            "date" to date()
        )

        val params = hashMapOf<String, Any>()
        params["UID"] = uid
        params["regToken"] = regToken
        params["data"] = hashMapOf<String, Any>(
            "experience" to hashMapOf(
                "subscription" to entry,
                "registration" to entry,
            )
        )

        return params
    }

    fun listener(): GigyaCallback<GigyaApiResponse> {
        return object: GigyaCallback<GigyaApiResponse>() {

            override fun onError(error: GigyaError) {
                Log.e(logtag, error.toString())
            }

            override fun onSuccess(response: GigyaApiResponse) {
                // A call that reaches onSuccess with an errorCode other than 0 (success) is logged
                // as an error.
                if (response.errorCode != 0) {
                    onError(GigyaError.fromResponse(response))
                    return
                } else {
                    Log.i(logtag, "Succesfully updated user account")
                }
            }
        }
    }

    fun markAttribution() {
        val params = payload()
        Log.d(logtag, "Updating user account with params: $params")
        val gigya = Gigya.getInstance(User.Account::class.java)
        gigya.send("accounts.setAccountInfo", params, listener())
    }

}
