/*
 * Wraps the Gigya SDK for fetching the current account, showing login screen sets and logging out,
 * with Account as the typed account model. State in the companion is shared by every User
 * instance: shouldInvalidateCache is raised on errors, login, logout and logout events so the next
 * getAccount call skips the cache. globalStatusListeners receive the account on login and logout
 * events from pluginCallback, and null after a successful logout. screenSet builds its plugin
 * callback with pluginCallback; that callback reads event maps, logs analytics on screen loads and
 * forwards each event to rawEventListener.
 */
package com.ralsabex.nativecore

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.GigyaError
import com.google.gson.Gson
import org.json.JSONObject

@Suppress("MemberVisibilityCanBePrivate")
class User(val context: Context) {
    companion object {
        const val TAG = "GfrUser"

        /**
         * Read as the screen-set name both in the parameter map and in the showScreenSet call.
         */
        var screenSet = ""

        //Set on login, logout and account errors so the next account fetch bypasses the cache, true initially
        var shouldInvalidateCache = true

        /**
         * A single list for the process; pluginCallback and logout notify it with a copy, so a
         * listener may remove itself while being notified.
         */
        val globalStatusListeners = ArrayList<StatusListener>()

        @JvmStatic fun addStatusListener(listener: StatusListener) { globalStatusListeners.add(listener) }
        @JvmStatic fun removeStatusListener(listener: StatusListener) { globalStatusListeners.remove(listener) }

        /**
         * Passes shouldInvalidateCache to getAccount, so a fetch after a login, a logout or an
         * error skips the cache; the callback gets the account only when its UID is non-null,
         * otherwise null.
         */
        @JvmStatic
        fun current(callback: (Account?) -> Unit) {
            // Captured by the callback object, so each call of current has its own count.
            var disconnectedRetryCount = 0
            val cb = object: GigyaLoginCallback<Account>() {
                override fun onSuccess(account: Account) {
                    disconnectedRetryCount = 0
                    val uid = account.getUID()
                    if (uid != null) {
                        callback(account)
                    } else {
                        // Routed through onError so a missing UID also sets the flag and goes
                        // through the same retry-or-null handling.
                        onError(GigyaError.errorFrom("null UID"))
                    }
                }

                override fun onError(error: GigyaError) {
                    shouldInvalidateCache = true
                    //When disconnected (Code 400106) retry up to 3 times
                    if (error.getErrorCode() == 400106 && disconnectedRetryCount < 3) {
                        // The retry reuses this callback and its counter: counts 0, 1 and 2 pass
                        // the check, so one call makes at most four getAccount requests before
                        // callback(null), each bypassing the cache since the flag was just set.
                        disconnectedRetryCount++
                        Gigya.getInstance(Account::class.java).getAccount(shouldInvalidateCache, this)
                    } else {
                        Log.e(TAG, error.toString())
                        callback(null)
                    }
                }
            }
            Gigya.getInstance(Account::class.java).getAccount(shouldInvalidateCache, cb)
        }

        //Fetches the account together with its custom data through "accounts.getAccountInfo"
        fun currentWithData(callback: (Account?, JSONObject?) -> Unit) {
            // No extra parameters are sent with the request.
            val params = HashMap<String, Any>()
            val cb = object : GigyaCallback<GigyaApiResponse>() {
                override fun onSuccess(response: GigyaApiResponse) {
                    // An error can arrive in onSuccess as a non-zero code; routing it to onError
                    // gives the caller (null, null).
                    if (response.getErrorCode() != 0) {
                        onError(GigyaError.fromResponse(response))
                    } else {
                        // The whole response JSON is parsed into Account by Gson, and the "data"
                        // field is read separately as a JSONObject.
                        val account = Gson().fromJson(response.asJson(), Account::class.java)
                        val data = response.getField("data", JSONObject::class.java)
                        callback(account, data)
                    }
                }

                override fun onError(error: GigyaError) {
                    Log.e(TAG, error.toString())
                    callback(null, null)
                }
            }
            Gigya.getInstance(Account::class.java).send("accounts.getAccountInfo", params, cb)
        }
    }

    fun pluginCallback(callback: ((Account?) -> Unit)?, action: String?, label: String?): GfrGigyaPluginCallback<Account> {
        val listener: (Map<String, Any?>) -> Unit = { event ->
            try {
                // A missing or non-String eventName throws here; the catch below drops the event,
                // so rawEventListener does not see it either.
                val eventName = event["eventName"] as String
                if (eventName == "login" || eventName == "logout") {
                    shouldInvalidateCache = true

                    val account = event["account"] as Account?
                    callback?.invoke(account)
                    // The per-call callback runs first, then every global listener, each with the
                    // same account, which may be null. A copy is walked: a listener may remove itself.
                    globalStatusListeners.toList().forEach { it.onChange(account) }
                } else if (eventName == "beforeScreenLoad") {
                    // Analytics run only when an action is given; the label may be null.
                    if (action != null) {
                        val nextScreen = event["nextScreen"] as String
                        Analytics.event(context, action, nextScreen, label)
                    }
                }
                // Runs for every event that got past the casts, after the specific handling; the
                // property is read when the event arrives, not when the callback was built.
                rawEventListener?.invoke(event)
            } catch (e: Exception) { e.printStackTrace() }
        }
        return GfrGigyaPluginCallback(listener)
    }

    fun screenSet(screen: String, regSource: String, statusChangeCallback: ((Account?) -> Unit)?) {
        // Same as the full overload with no analytics action or label.
        screenSet(screen, regSource, null, null, statusChangeCallback)
    }

    fun screenSet(screen: String, regSource: String, analyticsAction: String?, analyticsLabel: String?, statusChangeCallback: ((Account?) -> Unit)?) {
        val screenSetParams = hashMapOf<String, Any?>(
            "screenSet" to screenSet,
            "startScreen" to screen,
            "regSource" to regSource,
            "lang" to "es",
            "sessionExpiration" to "-2")

        val callback = pluginCallback(statusChangeCallback, analyticsAction, analyticsLabel)
        // The listener from pluginCallback carries the per-call status callback and the analytics
        // action and label.
        Gigya.getInstance(Account::class.java).showScreenSet(screenSet, false, screenSetParams, callback)
    }
    
    fun logout() {
        // Set before the request, so the next fetch skips the cache even if logout fails.
        shouldInvalidateCache = true
        val callback = object : GigyaCallback<GigyaApiResponse>() {
            override fun onSuccess(response: GigyaApiResponse) {
                // Listeners hear null only on success; a failed logout is just logged.
                globalStatusListeners.toList().forEach { it.onChange(null) }
            }

            override fun onError(error: GigyaError) {
                Log.e(TAG, error.toString())
            }
        }
        Gigya.getInstance(Account::class.java).logout(callback)
    }

    var rawEventListener: ((Map<String, Any?>) -> Unit)? = null

    val sp = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Gender codes are exposed as Java fields for callers.
     */
    class Account:GigyaAccount() {
        companion object {
            @JvmField val GENDER_MALE = "m"
            @JvmField val GENDER_FEMALE = "f"
            @JvmField val GENDER_UNSPECIFIED = "u"
        }
    }

    @Suppress("unused", "FunctionName")
    interface StatusListener {
        /**
         * Gets the account after a login event, and null after a logout event or a successful
         * logout.
         */
        fun onChange(account: Account?)
    }
}
