package `in`.alvedex.core.network

import java.io.IOException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import retrofit2.HttpException

/** Outcome of one server call: the decoded body, an HTTP error status, or no connection. */
sealed interface ApiResult<out T> {
    data class Success<T>(val value: T) : ApiResult<T>

    /** [message] is the server's own `message` field of the error body, when it sent one. */
    data class HttpError(val status: Int, val message: String? = null) : ApiResult<Nothing>

    data object NetworkError : ApiResult<Nothing>
}

/** Runs one [FwApi] call; HTTP errors and I/O failures come back as values, never as throws. */
suspend fun <T> apiCall(json: Json, block: suspend () -> T): ApiResult<T> = try {
    ApiResult.Success(block())
} catch (e: HttpException) {
    ApiResult.HttpError(e.code(), serverMessage(json, e.response()?.errorBody()?.string()))
} catch (e: IOException) {
    ApiResult.NetworkError
}

private fun serverMessage(json: Json, body: String?): String? = try {
    ((body?.let { json.parseToJsonElement(it) } as? JsonObject)?.get("message") as? JsonPrimitive)
        ?.content?.takeIf { it.isNotBlank() }
} catch (e: Exception) {
    null // a body that is not JSON carries no message
}

/** The server's message for an HTTP error, else [fallback]. */
fun ApiResult<*>.toUserMessage(fallback: String): String =
    (this as? ApiResult.HttpError)?.message ?: fallback
