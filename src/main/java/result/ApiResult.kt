package result

/**
 * Outcome of a backend call: the parsed body, or the HTTP status / failure with its message.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()

    data class Failure(val code: Int, val message: String?) : ApiResult<Nothing>()
}
