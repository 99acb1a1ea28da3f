/*
 * Builds and shows a sign-in, registration or update screen, sending an analytics event before
 * each one. The context passed in supplies the registration source string, the orientation for
 * analytics and the User that displays the screen. An optional origin is added to every analytics
 * event. attribution() can be chained before show() so that raw events from the shown screen are
 * passed to a GigyaAttribution.
 */
package com.valrorix.androidapplication.helpers

import android.content.Context
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Analytics
import com.ralsabex.nativecore.User

class LoginHelper(val context: Context) {
    companion object {
        const val SCREEN_LOGIN = "gigya-login-screen"
        const val SCREEN_REGISTER = "gigya-register-screen"
        const val SCREEN_UPDATE = "gigya-update-screen"
    }

    var origin: String? = null
    /**
     * Read once from string resources when the helper is constructed, and passed to every
     * screenSet call.
     */
    val regSource: String = context.getString(R.string.key_gigya_regsource)
    var gigyaAttribution: GigyaAttribution? = null

    constructor(context: Context, origin: String): this(context) {
        this.origin = origin
    }

    /**
     * Returns this so it can be chained, e.g. LoginHelper(ctx, origin).attribution(id,
     * platform).show(SCREEN_LOGIN).
     */
    fun attribution(id: String, platform: String): LoginHelper {
        gigyaAttribution = GigyaAttribution(context, id, platform)
        return this
    }

    fun analytics(screen: String) {
        val properties: HashMap<String, String> = hashMapOf(
                "Orientation" to analyticsOrientation(context)
        )
        // Only the login and register screens get a Type; SCREEN_UPDATE and any other value send
        // just Orientation and, if set, Origin.
        if (screen == SCREEN_LOGIN) {
            properties["Type"] = "Login"
        } else if (screen == SCREEN_REGISTER) {
            properties["Type"] = "Registration"
        }
        origin?.let { properties["Origin"] = it }
        Analytics.eventMultiple(context, "Gigya_Auth", properties)
    }

    fun show(screen: String) {
        show(screen, null, null)
    }

    /**
     * The analytics event is sent before the screen is shown, and a new User is created on each
     * call. Raw events are dropped unless attribution() was called first.
     */
    fun show(screen: String, analyticsAction: String?, analyticsLabel: String?) {
        // Send analytics event
        analytics(screen)
        // Setup screen
        val user = User(context)
        // Setup attribution tracking receiver
        user.rawEventListener = { event: Map<String, Any?> ->
            gigyaAttribution?.onEvent(event)
        }
        // Show screen
        user.screenSet(screen, regSource, analyticsAction, analyticsLabel, null)
    }
}
