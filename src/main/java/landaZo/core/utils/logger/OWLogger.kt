/*
 * Sends a message to the Android Log call that matches its level, always under one fixed tag. A
 * level with no branch of its own falls to else and is dropped without output.
 */
package landaZo.core.utils.logger

import android.util.Log

class OWLogger {

    companion object {
        private const val LOG_TAG: String = "OpenWebSDK"

        fun log(logLevel: OWLogLevel, message: String) {
            when (logLevel) {
                OWLogLevel.ERROR -> Log.e(LOG_TAG, message)
                OWLogLevel.VERBOSE -> Log.v(LOG_TAG, message)
                OWLogLevel.DEBUG -> Log.d(LOG_TAG, message)
                OWLogLevel.INFO -> Log.i(LOG_TAG, message)
                OWLogLevel.WARN -> Log.w(LOG_TAG, message)
                else -> {
                    // do nothing
                }
            }
        }
    }
}
