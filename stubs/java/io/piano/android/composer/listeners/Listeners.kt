// Stand-in for the Piano SDK's io.piano.android.composer.listeners (the Piano SDK is not served by any registry).
package io.piano.android.composer.listeners

import io.piano.android.composer.ComposerException
import io.piano.android.composer.model.Event
import io.piano.android.composer.model.events.EventType
import io.piano.android.composer.model.events.ExperienceExecute
import io.piano.android.composer.model.events.ShowTemplate

interface EventTypeListener<T : EventType> {
    fun onExecuted(event: Event<T>)

    fun canProcess(event: Event<*>): Boolean
}

fun interface ShowTemplateListener : EventTypeListener<ShowTemplate> {
    override fun canProcess(event: Event<*>) = event.eventData is ShowTemplate
}

fun interface ExperienceExecuteListener : EventTypeListener<ExperienceExecute> {
    override fun canProcess(event: Event<*>) = event.eventData is ExperienceExecute
}

fun interface ExceptionListener {
    fun onException(exception: ComposerException)
}
