// Stand-in for the Piano SDK's io.piano.android.composer.showtemplate.ShowTemplateController (the Piano SDK is not
// served by any registry): loads the template page into the WebView whose id the event's container selector names.
package io.piano.android.composer.showtemplate

import android.app.Activity
import android.view.View
import android.webkit.WebView
import io.piano.android.composer.Composer
import io.piano.android.composer.model.Event
import io.piano.android.composer.model.events.ShowTemplate

class ShowTemplateController private constructor(private val webView: WebView) {
    fun close() {
        webView.post {
            webView.loadUrl("about:blank")
            webView.visibility = View.GONE
        }
    }

    companion object {
        /** Null when the activity has no WebView for the container. */
        @JvmStatic
        fun show(activity: Activity, event: Event<ShowTemplate>, jsInterface: ComposerJs?): ShowTemplateController? {
            val template = event.eventData
            val id = activity.resources.getIdentifier(template.containerSelector ?: return null, "id", activity.packageName)
            val webView = (if (id != 0) activity.findViewById<View>(id) else null) as? WebView ?: return null
            val controller = ShowTemplateController(webView)
            webView.settings.javaScriptEnabled = true
            jsInterface?.let {
                it.controller = controller
                webView.addJavascriptInterface(it, "PianoAndroid")
            }
            webView.loadUrl(Composer.getInstance().templateUrl(template))
            return controller
        }
    }
}
