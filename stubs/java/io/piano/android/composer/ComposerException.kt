// Stand-in for the Piano SDK's io.piano.android.composer.ComposerException (the Piano SDK is not served by any registry).
package io.piano.android.composer

class ComposerException(message: String, cause: Throwable? = null) : Exception(message, cause)
