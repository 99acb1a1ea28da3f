// Stand-in for the Piano SDK's io.piano.android.composer.Composer (the Piano SDK is not served by any registry).
// It answers as for a reader without a subscription: content that the request marks premium
// (custom variable contentCategory=premium) gets the paywall template, as a Composer dashboard would set it up
// (template "paywall" in the container "piano_template_container_full"), and a request from an offer link
// (custom variable origin=offer) gets the offer template "offer" there, and one from Settings' subscription row
// (origin=preferences) the template "paywall"; every request then gets
// ExperienceExecute. Nothing in it lets premium content through. Listeners run on the main thread.
// A template's page is served by the stand-in server from the host that the app names for Piano
// (PianoHelper: https://api.piano.io/ or https://sandbox.piano.io/), at the path of this stand-in's own design
// templates/<templateId>.html (README, "Stand-ins").
package io.piano.android.composer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import io.piano.android.composer.listeners.EventTypeListener
import io.piano.android.composer.listeners.ExceptionListener
import io.piano.android.composer.model.Event
import io.piano.android.composer.model.ExperienceRequest
import io.piano.android.composer.model.events.EventType
import io.piano.android.composer.model.events.ExperienceExecute
import io.piano.android.composer.model.events.ShowTemplate

class Composer private constructor(private val aid: String, private val endpoint: Endpoint) {
    /** The host that serves the templates. */
    enum class Endpoint(val host: String) {
        SANDBOX("https://sandbox.piano.io/"),
        PRODUCTION("https://api.piano.io/")
    }

    private val main = Handler(Looper.getMainLooper())
    private var userToken: String? = null

    fun userToken(userToken: String?) = apply { this.userToken = userToken }

    @Suppress("UNCHECKED_CAST")
    fun getExperience(request: ExperienceRequest, eventTypeListeners: Collection<EventTypeListener<out EventType>>, exceptionListener: ExceptionListener) {
        Log.d(TAG, "getExperience ${request.url} ${request.customVariables}")
        val events = mutableListOf<Event<out EventType>>()
        if (request.customVariables["contentCategory"] == "premium") {
            events.add(Event(ShowTemplate("paywall", null, "piano_template_container_full")))
        } else if (request.customVariables["origin"] == "offer") {
            events.add(Event(ShowTemplate("offer", null, "piano_template_container_full")))
        } else if (request.customVariables["origin"] == "preferences") {
            events.add(Event(ShowTemplate("paywall", null, "piano_template_container_full")))
        }
        events.add(Event(ExperienceExecute()))
        main.post {
            for (event in events) {
                eventTypeListeners.filter { it.canProcess(event) }
                    .forEach { (it as EventTypeListener<EventType>).onExecuted(event as Event<EventType>) }
            }
        }
    }

    /** Where the template's page is loaded from. */
    internal fun templateUrl(template: ShowTemplate): String =
        Uri.parse(endpoint.host).buildUpon().appendPath("templates").appendPath(template.templateId + ".html").build().toString()

    companion object {
        private const val TAG = "Composer(stand-in)"
        private var instance: Composer? = null

        @JvmStatic
        fun init(context: Context, aid: String, endpoint: Endpoint) {
            instance = Composer(aid, endpoint)
        }

        @JvmStatic
        fun getInstance(): Composer = instance ?: throw IllegalStateException("Composer.init must be called first")
    }
}
