package result

/**
 * Outcome of a backend call: the parsed body, or the HTTP status / failure with its message.
 */
sealed class Result2<out T> {
    data class Success<out T>(val data: T) : Result2<T>()

    data class Failure(val code: Int, val message: String?) : Result2<Nothing>()
}
