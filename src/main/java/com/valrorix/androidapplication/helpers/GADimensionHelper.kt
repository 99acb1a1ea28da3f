/*
 * Sends an analytics event tagged with custom dimensions that describe the current user's
 * subscription state. The user data arrives in a callback, which records a subscription id when
 * one is present and a plan value taken from the account state or the Piano access check. It then
 * hands a prepared Runnable to dimsReadyCallback. That runnable clears the global custom
 * dimensions, applies the collected ones and fires the event, all under a class-wide lock so that
 * concurrent events from this helper do not mix their dimensions.
 */
package com.valrorix.androidapplication.helpers

import android.content.Context

import com.valrorix.androidapplication.App
import com.ralsabex.nativecore.Analytics
import com.ralsabex.nativecore.User
import com.ralsabex.nativecore.helpers.PianoHelper

class GADimensionHelper(val context: Context) {

    companion object {
        const val DIM_PLAN = 1
        const val VAL_PLAN_NO = "Non-Subscribers"
        const val VAL_PLAN_YES = "Subscribers"

        const val DIM_SUBS_ID = 2
    }

    fun event(category: String, actions: Map<String, String?>) {
        val dims = mutableMapOf<Int, String>()
        val action = Runnable {
            resetDims()
            for ((index, value) in dims) {
                Analytics.addCustomDimension(index, value)
            }
            Analytics.eventMultiple(context, category, actions)
        }

        User.currentWithData { account, json ->

            if (account == null || json == null) {
                dims[DIM_PLAN] = VAL_PLAN_NO
                dimsReadyCallback(action)
                return@currentWithData
            }

            // Do your best to find a subscription
            try {
                val subsId = json
                    .getJSONObject("experience")
                    .getJSONObject("subscription")
                    .getString("id")

                dims[DIM_SUBS_ID] = subsId

            } catch (e: Exception) {}

            if (!App.isPianoEnabled()) {
                dims[DIM_PLAN] = VAL_PLAN_NO
                dimsReadyCallback(action)
                return@currentWithData
            }

            PianoHelper.getInstance()?.run {
                userHasGenericAccess {
                    if (it) {
                        dims[DIM_PLAN] = VAL_PLAN_YES
                    } else {
                        dims[DIM_PLAN] = VAL_PLAN_NO
                    }

                    dimsReadyCallback(action)
                }
            } ?: dimsReadyCallback(action)
        }
    }

    /**
     * Run our event action and reset our custom dims
     */
    fun dimsReadyCallback(action: Runnable) {
        synchronized(GADimensionHelper::class.java) {
            action.run()
            // Cleared again so that later events sent outside this helper do not inherit these
            // dimensions.
            resetDims()
        }
    }

    /**
     * Reset our custom dimensions that can interfere with
     * other analytics events
     */
    fun resetDims() {
        Analytics.clearCustomDimensions()
    }

}
