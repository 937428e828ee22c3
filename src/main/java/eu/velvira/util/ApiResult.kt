package eu.velvira.util

import java.io.IOException
import retrofit2.HttpException

/** The state of a call to the app's server, as the screens show it. */
sealed class ApiResult<out T> {
    object Idle : ApiResult<Nothing>()
    object Loading : ApiResult<Nothing>()
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(
        val message: String,
        val isNetworkError: Boolean = false,
        val canRetry: Boolean = true,
        val code: Int? = null
    ) : ApiResult<Nothing>()
}

/** Runs a call to the server and turns what it throws into [ApiResult.Error]. */
suspend fun <T> safeApiCall(call: suspend () -> T): ApiResult<T> = try {
    ApiResult.Success(call())
} catch (e: HttpException) {
    ApiResult.Error("Server error ${e.code()}: ${e.message()}", canRetry = e.code() >= 500, code = e.code())
} catch (e: IOException) {
    ApiResult.Error(e.message ?: "Network error", isNetworkError = true)
} catch (e: kotlinx.coroutines.CancellationException) {
    throw e
} catch (e: Exception) {
    ApiResult.Error(e.message ?: "Unexpected error", canRetry = false)
}
