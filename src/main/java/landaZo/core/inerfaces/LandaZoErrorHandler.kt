package landaZo.core.inerfaces

/**
 * Receives errors that a view caught and recovered from, with a description of what failed.
 */
internal interface LandaZoErrorHandler {
    fun handleError(error: Throwable, message: String)
}
