package eu.velvira.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Records the API calls the app makes (through ApiClient's monitoring interceptor) for the debug
 * screen: the recent calls, and totals of calls, errors and calls still in flight.
 */
object ApiMonitor {
    private const val MAX_CALLS = 100

    data class ApiCall(
        val method: String,
        val endpoint: String,
        val statusCode: Int?,
        val durationMs: Long,
        val timestamp: Long,
        val error: String? = null,
        val requestBody: String? = null,
        val responseBody: String? = null
    )

    data class Stats(val totalCalls: Int, val totalErrors: Int, val activeCalls: Int)

    private val calls = ArrayDeque<ApiCall>()
    private var totalCalls = 0
    private var totalErrors = 0
    private var activeCalls = 0

    /** Marks the start of a call; the returned time is handed back when it ends. */
    @Synchronized
    fun logRequest(method: String, endpoint: String): Long {
        activeCalls++
        totalCalls++
        return System.currentTimeMillis()
    }

    @Synchronized
    fun logSuccess(
        method: String,
        endpoint: String,
        statusCode: Int,
        startTime: Long,
        responseBody: String? = null,
        requestBody: String? = null
    ) = finish(ApiCall(method, endpoint, statusCode, elapsed(startTime), startTime, null, requestBody, responseBody))

    @Synchronized
    fun logError(
        method: String,
        endpoint: String,
        statusCode: Int?,
        errorMessage: String,
        startTime: Long,
        requestBody: String? = null
    ) {
        totalErrors++
        finish(ApiCall(method, endpoint, statusCode, elapsed(startTime), startTime, errorMessage, requestBody))
    }

    private fun elapsed(startTime: Long) = System.currentTimeMillis() - startTime

    private fun finish(call: ApiCall) {
        if (activeCalls > 0) activeCalls--
        calls.addFirst(call)
        if (calls.size > MAX_CALLS) calls.removeLast()
    }

    @Synchronized
    fun getStats() = Stats(totalCalls, totalErrors, activeCalls)

    @Synchronized
    fun getCallsAsString(): String {
        if (calls.isEmpty()) return "No API calls yet"
        val time = SimpleDateFormat("HH:mm:ss", Locale.US)
        return calls.joinToString("\n\n") { call ->
            buildString {
                append("${time.format(Date(call.timestamp))} ${call.method} ${call.endpoint}")
                append(" -> ${call.statusCode ?: "no response"} (${call.durationMs} ms)")
                call.error?.let { append("\nError: $it") }
                call.requestBody?.let { append("\nRequest: $it") }
                call.responseBody?.let { append("\nResponse: ${it.take(500)}") }
            }
        }
    }

    /** Forgets the recorded calls and the totals. */
    @Synchronized
    fun clear() {
        calls.clear()
        totalCalls = 0
        totalErrors = 0
        activeCalls = 0
    }

    /** Forgets the recorded calls; the totals stay. */
    @Synchronized
    fun clearCalls() = calls.clear()
}
