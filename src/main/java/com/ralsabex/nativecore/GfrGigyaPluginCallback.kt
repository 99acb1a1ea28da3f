/*
 * Turns the typed plugin callback into one untyped listener, so every callback reaches rawListener
 * as a single map. Callbacks that carry a plugin event forward a copy of that event's map. The
 * others build a map whose eventName entry names the callback, and login also adds the account.
 */
package com.ralsabex.nativecore

import com.gigya.android.sdk.GigyaPluginCallback
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent

class GfrGigyaPluginCallback<T>(val rawListener: (Map<String, Any?>) -> Unit) : GigyaPluginCallback<T>() {
    val EVENT_KEY = "eventName"

    /**
     * toMap copies the event's map, so later changes to the event's own map do not reach the
     * listener.
     */
    fun common(e : GigyaPluginEvent) = rawListener(e.eventMap.toMap())

    override fun onError(event: GigyaPluginEvent) = common(event)
    override fun onCanceled() = rawListener(mapOf(EVENT_KEY to "canceled"))
    override fun onBeforeValidation(e: GigyaPluginEvent) = common(e)
    override fun onAfterValidation(e: GigyaPluginEvent) = common(e)
    override fun onBeforeSubmit(e: GigyaPluginEvent) = common(e)
    override fun onSubmit(e: GigyaPluginEvent) = common(e)
    override fun onAfterSubmit(e: GigyaPluginEvent) = common(e)
    override fun onBeforeScreenLoad(e: GigyaPluginEvent) = common(e)
    override fun onAfterScreenLoad(e: GigyaPluginEvent) = common(e)
    override fun onFieldChanged(e: GigyaPluginEvent) = common(e)
    /**
     * The hide reason is not forwarded; only the event map is.
     */
    override fun onHide(e: GigyaPluginEvent, reason: String?) = common(e)
    override fun onLogin(account: T) = rawListener(mapOf(EVENT_KEY to "login", "account" to account))
    override fun onLogout() = rawListener(mapOf(EVENT_KEY to "logout"))
    override fun onConnectionAdded() = rawListener(mapOf(EVENT_KEY to "connectionAdded"))
    override fun onConnectionRemoved() = rawListener(mapOf(EVENT_KEY to "connectionRemoved"))

}
