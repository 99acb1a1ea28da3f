package landaZo.core.data.remote.model.responses

/**
 * The result of an SDK call: the data on success, or the error that stopped it.
 */
sealed class LandaZoResponse<out T> {
    data class Success<out T>(val data: T) : LandaZoResponse<T>()
    data class Error(val error: Throwable) : LandaZoResponse<Nothing>()
}
