/*
 * Exposes Firebase Remote Config values parsed from JSON with Gson, holding each read until
 * defaults, fetch settings and a fetch-and-activate have finished.
 */
package com.ralsabex.nativecore.helpers

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralsabex.nativecore.R

class RemoteConfigHelper private constructor(val rc: FirebaseRemoteConfig, val initTask: Task<Boolean>) {

    inline operator fun <reified T> get(key: String, noinline callback: (T) -> Unit) {
        val type = object : TypeToken<T>() {}.type
        // The value is parsed on first use, when the callback runs. A callback deferred until
        // fetch completes gets the fetched value.
        val value by lazy { Gson().fromJson<T>(rc.getString(key), type) }
        // The completion listener also fires when fetching fails, so the callback still runs with
        // the defaults or earlier activated values.
        if (initTask.isComplete) callback.invoke(value) else initTask.addOnCompleteListener { callback.invoke(value) }
    }

    companion object {
        /**
         * Read only when instance is first created; later changes have no effect.
         */
        var interval = 3600L

        val instance: RemoteConfigHelper by lazy {
            val rc = FirebaseRemoteConfig.getInstance()
            val defaultTask = rc.setDefaultsAsync(R.xml.firebase_rc_defaults)
            val intervalTask = rc.setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(interval).build())
            // whenAllComplete waits for both setup tasks even if one fails, and only then is the
            // fetch started.
            RemoteConfigHelper(rc, Tasks.whenAllComplete(defaultTask, intervalTask).continueWithTask { rc.fetchAndActivate() })
        }
    }
}
