/*
 * Links Google Play purchases to a Piano subscription backend for the signed-in user. Only init
 * creates an instance: it picks the sandbox or production endpoint, registers a status listener
 * and publishes the helper for getInstance. Every Piano call first gets a user reference through
 * userRef. That method reads a cached value from default shared preferences and asks SmaugHelper
 * when the cache is absent, stale or belongs to another uid. Each request then runs blocking on
 * the AsyncTask thread pool and returns its result through onPostExecute. skuMap is not filled
 * here, and both termId lookups depend on it.
 */
package com.ralsabex.nativecore.helpers

import android.content.Context
import android.os.AsyncTask
import android.preference.PreferenceManager
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.ralsabex.nativecore.User
import io.piano.android.api.PianoClient
import io.piano.android.api.anon.model.AccessDTO
import io.piano.android.api.anon.model.TermConversion
import io.piano.android.api.anon.model.UserSubscription
import io.piano.android.composer.Composer
import org.json.JSONObject

/**
 * The private constructor means instances come only from init, so getInstance returns null until
 * init has run.
 */
class PianoHelper private constructor(context: Context, appId: String, apiToken: String, debug: Boolean) {
    val smaugHelper: SmaugHelper
    @JvmField
    val skuMap = HashMap<String, String>()
    val aid:String = appId
    val pianoClient: PianoClient
    val context: Context = context.applicationContext

    companion object {
        const val TAG = "PianoHelper"
        /**
         * Reads and writes happen under the companion's lock; a second init replaces the instance
         * that getInstance returns.
         */
        private var current: PianoHelper? = null
        const val USER_SUBS_NONE = -1
        const val USER_SUBS_ANDROID = 0
        const val USER_SUBS_IOS = 1
        const val USER_SUBS_OTHER = 2


        const val PREF_USER_REF = "piano_user_ref"
        const val PREF_USER_REF_TS = "piano_user_ref_ts"
        const val PREF_USER_REF_UID = "piano_user_ref_uid"
        /**
         * 10 * 60000 ms is 600,000 ms, ten minutes, the longest a cached user reference is reused.
         */
        const val SMAUG_TIMEOUT = 10 * 60000L

        @JvmStatic
        fun init(context: Context, appId: String, apiToken: String, debug: Boolean) {
            // Building, registering and publishing happen under one lock, so getInstance never
            // returns a helper whose listener is not yet added.
            synchronized(this) {
                val helper = PianoHelper(context, appId, apiToken, debug)
                User.addStatusListener(PianoStatusListener(helper))
                current = helper
            }
        }

        @JvmStatic
        fun getInstance(): PianoHelper? {
            synchronized(this) {
                return current
            }
        }
    }

    init {
        // The Piano base URL and the Composer endpoint are chosen from the same flag, so both talk
        // to the same environment.
        if (debug) {
            pianoClient = PianoClient("https://sandbox.piano.io/")
            Composer.init(context, appId, Composer.Endpoint.SANDBOX)
        }
        else {
            pianoClient = PianoClient("https://api.piano.io/")
            Composer.init(context, appId, Composer.Endpoint.PRODUCTION)
        }
        smaugHelper = SmaugHelper(debug)

        // The store sync runs only if User.current reports an account; with no account nothing is
        // sent.
        User.current { account ->
            if (account != null) {
                checkInventory()
            }
        }
    }

    /**
     * Opens a Play billing connection and passes the store's subscriptions to inventory with an
     * empty callback; any response code other than OK is only logged.
     */
    public fun checkInventory() {
        Log.d(TAG, "checkInventory")
        val helper = PlayBillingHelper(context)
        helper.withConnection { i ->
            if (i == BillingClient.BillingResponseCode.OK) {
                helper.userSubs { inventory(it) {}}
            } else {
                Log.d(TAG, "Can't sync user subs from store, got: ${i}")
            }
        }
    }

    /**
     * Pushes each PURCHASED store item to Piano unless Piano already shows a granted conversion
     * for its term, then returns the input list unchanged through callback on the main thread.
     */
    fun inventory(list:List<Purchase>, callback: (inventory:List<Purchase>) -> Unit) {
        userRef {
            object: AsyncTask<List<Purchase>, Void, List<Purchase>>() {
                override fun doInBackground(vararg inv: List<Purchase>): List<Purchase> {
                    var grants: List<TermConversion> = listOf()

                    try {
                        // `it` is the user reference from userRef and may be null; only this one
                        // request is made, so conversions it does not return count as missing, and
                        // a failed fetch leaves grants empty so every purchased item is resent.
                        grants = pianoClient.conversionApi.list(aid, 0, 100,null, null, it).execute().body()?.data ?: listOf()
                    } catch (e:Exception) {
                        Log.e(TAG, "inventory piano get", e)
                    }

                    inv[0].filter{it.purchaseState == Purchase.PurchaseState.PURCHASED}.forEach { purchase ->
                        val id = termId(purchase)
                        val grant = grants.find{it.term?.termId == id}
                        // Only an explicit granted == true skips the update; no matching grant, a
                        // null userAccess or granted == false all give true.
                        val needsUpdate = grant?.userAccess?.granted?.let{!it} ?: true
                        Log.d(TAG, "$id needs update? --> $needsUpdate")
                        if (needsUpdate) {
                            try {
                                pianoClient.conversionExternalApi.externalVerifiedCreate(aid, id, fieldsForPurchase(purchase), null, null, it).execute()
                                // Acknowledgement follows the Piano call only when that call does
                                // not throw; if it throws, the purchase stays unacknowledged and a
                                // later run tries it again.
                                PlayBillingHelper(context).aknowledgeSubscription(purchase)
                                Log.d(TAG, "Access granted to $id")
                            } catch (e:Exception) {
                                Log.e(TAG, "inventory item update", e)
                            }
                        }
                    }
                    return inv[0]
                }

                override fun onPostExecute(inventory: List<Purchase>) {
                    callback(inventory)
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list)
        }
    }

    /**
     * Registers a single purchase with Piano without checking existing grants, and passes null to
     * callback when the call throws or the body has no data.
     */
    fun termConversion(purchase: Purchase, callback: (data:TermConversion?) -> Unit) {
        userRef {
            object: AsyncTask<Purchase, Void, TermConversion?>() {
                override fun doInBackground(vararg purchases: Purchase): TermConversion? {
                    var ret:TermConversion? = null
                    try {
                        ret = pianoClient.conversionExternalApi.externalVerifiedCreate(
                                aid, termId(purchases[0]), fieldsForPurchase(purchases[0]), null, null, it
                        ).execute().body()?.data
                    } catch (e: Exception) {
                        Log.e(TAG, "PianoApi Exception", e)
                    }
                    return ret
                }

                override fun onPostExecute(conversion: TermConversion?) {
                    callback(conversion)
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, purchase)
        }
    }

    /**
     * Only the first product of a purchase is used; a purchase with no products looks up the key
     * "NULL", and an unmapped product yields "".
     */
    fun termId(purchase: Purchase):String {
        var sku = "NULL"
        if (purchase.products.size > 0) {
            sku = purchase.products[0]
        }
        return skuMap[sku] ?: ""
    }

    /**
     * If several keys share the value, the first one in HashMap iteration order is returned, and
     * that order is not defined.
     */
    fun termId(sku: String):String {
        return skuMap.filter{it.value == sku}.keys.firstOrNull() ?: ""
    }

    /**
     * The purchase's raw JSON and signature are sent under these two keys; if building the object
     * throws, "{}" is returned.
     */
    fun fieldsForPurchase(purchase: Purchase):String {
        var ret = "{}"
        try {
            val json = JSONObject()
            json.put("INAPP_PURCHASE_DATA", purchase.originalJson)
            json.put("INAPP_DATA_SIGNATURE", purchase.signature)
            ret = json.toString()
        } catch (e:Exception) {
            Log.e(TAG, "fieldsForPurchase: ${purchase}", e)
        }
        return ret
    }

    /**
     * The argument is matched against skuMap values, and the key found there is compared with each
     * subscription's term id.
     */
    fun userHasAccess(sku: String, callback: (hasAccess:Boolean) -> Unit) {
        userRef {
            Log.d(TAG, "userHasAccess? sku: $sku")
            object: AsyncTask<String, Void, Boolean>() {
                override fun doInBackground(vararg sku: String): Boolean {
                    val termId = termId(sku[0])
                    var subs: List<UserSubscription> = listOf()

                    try {
                        subs = pianoClient.subscriptionApi.list(aid,  null, null, it).execute().body()?.data ?: listOf()
                    } catch (e:Exception) {
                        Log.e(TAG, "userHasAccess: getting list", e)
                    }

                    // Subscriptions without a term are skipped; the status check ignores case, and
                    // a null status counts as not cancelled, so it can match. A failed fetch
                    // leaves subs empty and the result false.
                    val match = subs.filter{it.term != null && it.status?.lowercase() != "cancelled"}.find { termId == it.term?.termId }
                    if (match != null) {
                        Log.d(TAG, "access granted to: $termId")
                    }
                    return match != null
                }

                override fun onPostExecute(access: Boolean) {
                    callback(access)
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sku)
        }
    }

    /**
     * Reports true if any access entry returned for the user has granted == true; a failed or
     * empty fetch reports false.
     */
    fun userHasGenericAccess(callback: (hasAccess: Boolean) -> Unit) {
        userRef {
            Log.d(TAG, "userHasGenericAccess()")
            object : AsyncTask<Void, Void, Boolean>() {
                override fun doInBackground(vararg vals: Void): Boolean {
                    var access: List<AccessDTO> = listOf()
                    try {
                        access = pianoClient.accessApi.list(aid, 0, 100, true, true, false, null, null, it).execute().body()?.data ?: listOf()
                    } catch (e: Exception) {
                        Log.e(TAG, "userHasGenericAccess", e)
                    }
                    val accessId = access.find { it.granted == true }
                    if (accessId != null) {
                        Log.d(TAG, "granted by: ${accessId.accessId}")
                    }
                    return accessId != null
                }

                override fun onPostExecute(access: Boolean) {
                    Log.d(TAG, "userHasGenericAccess --> $access")
                    callback(access)
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Passes the user's Piano subscriptions to callback, or an empty list when the request throws
     * or returns no data.
     */
    fun userSubs(callback: (subs:List<UserSubscription>) -> Unit) {
        userRef {
            object: AsyncTask<Void, Void, List<UserSubscription>>() {
                override fun doInBackground(vararg dummy: Void): List<UserSubscription> {
                    var subs: List<UserSubscription> = listOf()

                    try {
                        subs = pianoClient.subscriptionApi.list(aid,  null, null, it).execute().body()?.data ?: listOf()
                    } catch (e:Exception) {
                        Log.e(TAG, "userSubs", e)
                    }

                    return subs
                }

                override fun onPostExecute(subs: List<UserSubscription>) {
                    Log.d(TAG, "userSubs ---> $subs")
                    callback(subs)
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Removing all three keys makes the next userRef call go to SmaugHelper.
     */
    fun clearPrefs() {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .remove(PREF_USER_REF)
            .remove(PREF_USER_REF_UID)
            .remove(PREF_USER_REF_TS)
            .apply()
    }

    /**
     * A cached ref counts only if uid and ref exist, the uid matches and it is younger than
     * SMAUG_TIMEOUT. For example, saved at ts 1,000,000 and read at 1,500,000 gives 500,000 <
     * 600,000, so it is valid; at 1,700,000 it is stale.
     */
    fun userRefFromPrefs(currentUID:String?):String? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val uid = prefs.getString(PREF_USER_REF_UID, null)
        val userRef = prefs.getString(PREF_USER_REF, null)
        val ts = prefs.getLong(PREF_USER_REF_TS, 0L)
        val now = System.currentTimeMillis()

        val isValid = (
                (uid != null) &&
                (userRef != null) &&
                ((now - ts) < SMAUG_TIMEOUT) &&
                (currentUID == uid)
        )

        if (isValid) {
            return userRef
        } else {
            // The cache is cleared only when both uids are known and differ; a stale entry or a
            // null current uid returns null and leaves the cache in place.
            if ((uid !== null) && (currentUID !== null) && (uid != currentUID)) {
                clearPrefs()
            }
            return null
        }
    }

    fun userRefFromSmaug(account:User.Account, callback: (userRef: String?) -> Unit) {
        smaugHelper.userRef(account) { ref:String? ->
            savePrefs(ref ?: "", account.uid ?: "")
            callback(ref)
        }
    }

    /**
     * The timestamp is taken at write time and starts the ten-minute window that userRefFromPrefs
     * checks.
     */
    fun savePrefs(userRef: String, uid: String) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_USER_REF, userRef)
                .putString(PREF_USER_REF_UID, uid)
                .putLong(PREF_USER_REF_TS, System.currentTimeMillis())
                .apply()
    }

    /**
     * With no current account the callback gets null, and the Piano methods above still run their
     * requests with a null reference.
     */
    fun userRef(callback: (userRef: String?) -> Unit) {
        User.current { account ->
            if (account != null) {
                val ref = userRefFromPrefs(account.uid)
                if (ref != null) {
                    callback(ref)
                } else {
                    userRefFromSmaug(account, callback)
                }
            } else {
                callback(null)
            }
        }
    }

}
