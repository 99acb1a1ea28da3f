// Stand-in for the Piano SDK's io.piano.android.composer.showtemplate.ComposerJs (the Piano SDK is not served by
// any registry): the bridge that a template page calls as "PianoAndroid".
package io.piano.android.composer.showtemplate

import android.webkit.JavascriptInterface

open class ComposerJs {
    internal var controller: ShowTemplateController? = null

    @JavascriptInterface
    open fun customEvent(eventData: String) {}

    /** Closes the template that this bridge serves. */
    fun closeOverridden(jsonParams: String?) {
        controller?.close()
    }
}
