// Stand-in for the Piano SDK's io.piano.android.composer.model.Event (the Piano SDK is not served by any registry).
package io.piano.android.composer.model

import io.piano.android.composer.model.events.EventType

class Event<T : EventType>(val eventData: T)
