// Stand-in for the Piano SDK's composer event types (the Piano SDK is not served by any registry).
package io.piano.android.composer.model.events

abstract class EventType

class ShowTemplate(val templateId: String, val templateVariantId: String?, val containerSelector: String?) : EventType()

class ExperienceExecute : EventType()
