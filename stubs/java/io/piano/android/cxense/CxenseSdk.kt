// Stand-in for the Piano SDK's Cxense part, io.piano.android.cxense (the Piano SDK is not served by any registry):
// events and clicks are only logged, and a reader has no segments. Callbacks run on the main thread.
package io.piano.android.cxense

import android.os.Handler
import android.os.Looper
import android.util.Log
import io.piano.android.cxense.model.PageViewEvent
import io.piano.android.cxense.model.UserIdentity
import java.util.UUID

interface CredentialsProvider {
    fun getUsername(): String?
    fun getApiKey(): String?
    fun getDmpPushPersistentId(): String?
}

interface LoadCallback<T> {
    fun onSuccess(data: T)
    fun onError(throwable: Throwable)
}

class CxenseConfiguration {
    var credentialsProvider: CredentialsProvider? = null
}

class CxenseSdk private constructor() {
    private val main = Handler(Looper.getMainLooper())

    val configuration = CxenseConfiguration()

    /** A random id for this install's anonymous reader, made once per run. */
    val defaultUserId: String = UUID.randomUUID().toString()

    fun pushEvents(vararg events: PageViewEvent) = events.forEach { Log.d(TAG, "pushEvents $it") }

    fun getUserSegmentIds(identities: List<UserIdentity>, siteGroupIds: List<String>, callback: LoadCallback<List<String>>) {
        Log.d(TAG, "getUserSegmentIds $identities $siteGroupIds")
        main.post { callback.onSuccess(emptyList()) }
    }

    fun trackClick(url: String, callback: LoadCallback<Unit>) {
        Log.d(TAG, "trackClick $url")
        main.post { callback.onSuccess(Unit) }
    }

    companion object {
        private const val TAG = "CxenseSdk(stand-in)"
        private val shared by lazy { CxenseSdk() }

        @JvmStatic
        fun getInstance() = shared
    }
}
