/*
 * Builds the app's single HTTP stack, an OkHttp client wrapped in Retrofit and exposing the
 * VelviraApi interface, and adds Result-returning wrappers for the route calls. Each call passes
 * through application interceptors in the order they are added: HTTPS check, bearer token,
 * monitoring, retry, then logging. Because logging sits inside retry, it runs once per attempt,
 * while monitoring sees only the final reply or exception. Logging and monitoring both read the
 * whole response body into memory and hand on a rebuilt copy, so later readers still get the
 * content.
 */
package eu.velvira.api

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import eu.velvira.auth.SecureTokenStorage
import eu.velvira.util.ApiMonitor
import eu.velvira.util.Logger
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.pow
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient(private val context: Context) {

    /**
     * Read on every request by the auth interceptor, so a token stored or cleared after
     * construction applies to the next call without rebuilding the client.
     */
    private val tokenStorage = SecureTokenStorage(context)

    /** The server's base URL: BASE_URL unless the system property velvira.api.baseUrl names another. */
    private val baseUrl: String = System.getProperty("velvira.api.baseUrl") ?: BASE_URL

    companion object {
        private const val BASE_URL = "https://backend.example/api/"

        // Certificate pinning - SHA256 pins for SSL/TLS
        private const val CERT_PIN_VELVIRA = "sha256/WQ1HigFKtrQ9kIYJ+mPBQtI4NpmfgBIM+kagoqWny3Q="
        // Backup pin
        private const val CERT_PIN_BACKUP = "sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M="
    }

    /**
     * Interceptor to enforce HTTPS
     */
    private val httpsEnforcementInterceptor = Interceptor { chain ->
        val request = chain.request()
        val url = request.url

        // Enforce HTTPS
        if (url.scheme != "https") {
            // This is the first interceptor, so a non-HTTPS URL is rejected before a token is
            // attached or anything is logged or sent.
            throw SecurityException("HTTP not allowed - HTTPS required")
        }

        chain.proceed(request)
    }

    /**
     * Interceptor to add authorization header
     */
    private val authInterceptor = Interceptor { chain ->
        val token = tokenStorage.getToken()
        val originalRequest = chain.request()

        // Debug logging for auth
        android.util.Log.d("ApiClient", "AUTH: URL=${originalRequest.url}")
        // Only whether a token exists is logged, never its value.
        android.util.Log.d("ApiClient", "AUTH: Token present=${token != null}")

        val requestBuilder = originalRequest.newBuilder()

        // Add Authorization header
        if (token != null) {
            // The token is read fresh for each request, so a newly stored token is used on the
            // next call.
            requestBuilder.addHeader("Authorization", "Bearer $token")
            android.util.Log.d("ApiClient", "AUTH: Added Authorization header (Bearer token)")
        } else {
            android.util.Log.w("ApiClient", "AUTH: No token available for ${originalRequest.url}")
        }

        // Add standard headers
        if (originalRequest.body != null && originalRequest.header("Content-Type") == null) {
            // Set only when the request has a body and no caller-supplied type, so bodiless GETs
            // carry no Content-Type and explicit types are kept.
            requestBuilder.addHeader("Content-Type", "application/json")
        }

        val response = chain.proceed(requestBuilder.build())

        // Log auth failures
        android.util.Log.d("ApiClient", "AUTH: Response code=${response.code} for ${originalRequest.url}")
        // A 401 is only logged; the response goes back unchanged and no token refresh or retry
        // happens here.
        if (response.code == 401) {
            android.util.Log.e("ApiClient", "AUTH: 401 UNAUTHORIZED - Token may be invalid or expired")
        }

        response
    }

    /**
     * Interceptor for handling rate limits with exponential backoff
     * Implements retry logic for rate limit (429) and server errors (5xx)
     */
    private val retryInterceptor = Interceptor { chain ->
        val request = chain.request()
        // Holds the latest reply so it can be closed before the next attempt and returned once the
        // loop ends.
        var response: okhttp3.Response? = null
        var retryCount = 0
        val maxRetries = 3

        while (retryCount < maxRetries) {
            try {
                // Each attempt's unused response has to be closed before proceeding again, or its
                // connection stays held.
                response?.close() // Close previous failed response
                response = chain.proceed(request)

                // Worked trace for 429: the waits are 1000, 2000 and 4000 ms with retryCount going
                // to 3, which ends the loop, and the third 429 reply is returned.
                when (response.code) {
                    429 -> {
                        // Rate limit exceeded - exponential backoff
                        val waitTime = (2.0.pow(retryCount) * 1000).toLong() // 1s, 2s, 4s
                        Logger.w("Rate limited, retrying in ${waitTime}ms")
                        Thread.sleep(waitTime)
                        retryCount++
                    }
                    in 500..599 -> {
                        // Server error - retry with backoff
                        if (retryCount < maxRetries - 1) {
                            // Waits grow linearly: 0 ms after the first 5xx, then 1000 ms, and the
                            // third 5xx is returned as is, so there are at most three attempts.
                            val waitTime = retryCount * 1000L
                            Thread.sleep(waitTime)
                            retryCount++
                        } else {
                            // The final server error goes back to the caller rather than being
                            // turned into an exception.
                            return@Interceptor response
                        }
                    }
                    else -> return@Interceptor response
                }
            } catch (e: IOException) {
                // Network failures sleep 1000 ms, then 2000 ms, and the third IOException is
                // rethrown to the caller.
                if (retryCount < maxRetries - 1) {
                    retryCount++
                    Thread.sleep(retryCount * 1000L)
                } else {
                    throw e
                }
            }
        }

        // Reached after the 429 path uses up all three attempts, so response then holds the last
        // 429 reply.
        response ?: throw IOException("Max retries exceeded")
    }

    /**
     * Interceptor for comprehensive API logging
     * Logs requests, responses, errors, and performance metrics
     */
    private val loggingInterceptor = Interceptor { chain ->
        val request = chain.request()
        // Timing covers only this single attempt, because the retry interceptor calls this one
        // again for each try.
        val startTime = System.currentTimeMillis()

        // Log Request
        Logger.i("╔════════════════════════════════════════════════════════════════")
        Logger.i("║ API REQUEST")
        Logger.i("╠════════════════════════════════════════════════════════════════")
        Logger.i("║ Method: ${request.method}")
        Logger.i("║ URL: ${request.url}")
        Logger.i("║ Headers:")
        // The header list is already complete here because the auth interceptor has run; any
        // Authorization value is replaced with a fixed mask.
        request.headers.forEach { pair ->
            // Mask authorization header
            val value = if (pair.first.equals("Authorization", ignoreCase = true)) {
                "Bearer ***"
            } else {
                pair.second
            }
            Logger.i("║   ${pair.first}: $value")
        }

        // Log request body if present (with sensitive data masking)
        request.body?.takeIf { it !is okhttp3.MultipartBody }?.let { body ->
            try {
                // Writing the body into a buffer copies its bytes for logging; multipart bodies
                // are skipped above because they can be large or binary.
                val buffer = okio.Buffer()
                body.writeTo(buffer)
                val bodyString = buffer.readUtf8()
                if (bodyString.isNotEmpty()) {
                    Logger.i("║ Request Body:")
                    // Mask sensitive fields (passwords)
                    val maskedBody = maskSensitiveData(bodyString)
                    // Pretty-print JSON if possible
                    try {
                        // Masking happens before parsing, so the pretty-printed output never
                        // contains the original sensitive values.
                        val gson = com.google.gson.GsonBuilder().setPrettyPrinting().create()
                        val jsonObject = com.google.gson.JsonParser.parseString(maskedBody)
                        val prettyJson = gson.toJson(jsonObject)
                        prettyJson.lines().forEach { line ->
                            Logger.i("║   $line")
                        }
                    } catch (e: Exception) {
                        // Not JSON, log as is
                        Logger.i("║   $maskedBody")
                    }
                }
            } catch (e: Exception) {
                Logger.i("║ Request Body: [Unable to read]")
            }
        }

        Logger.i("╚════════════════════════════════════════════════════════════════")

        // Failures are logged with their elapsed time and then rethrown, so the retry interceptor
        // still sees the original exception.
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            val duration = System.currentTimeMillis() - startTime
            Logger.e("╔════════════════════════════════════════════════════════════════")
            Logger.e("║ API REQUEST FAILED (${duration}ms)")
            Logger.e("╠════════════════════════════════════════════════════════════════")
            Logger.e("║ Error: ${e.message}")
            Logger.e("║ Exception: ${e.javaClass.simpleName}")
            Logger.e("╚════════════════════════════════════════════════════════════════")
            throw e
        }
        val duration = System.currentTimeMillis() - startTime

        // Read response body
        val responseBody = response.body
        // string() consumes the one-shot body, which is why the interceptor returns a rebuilt
        // response holding bodyString and its original content type.
        val bodyString = responseBody?.string() ?: ""

        // Log Response
        Logger.i("╔════════════════════════════════════════════════════════════════")
        Logger.i("║ API RESPONSE (${duration}ms)")
        Logger.i("╠════════════════════════════════════════════════════════════════")
        Logger.i("║ Status: ${response.code} ${response.message}")
        Logger.i("║ URL: ${request.url}")

        // Log response headers (limited)
        response.headers.filter {
            // Only Content-Type and Content-Length are printed, to keep response logs short.
            it.first.equals("Content-Type", ignoreCase = true) ||
            it.first.equals("Content-Length", ignoreCase = true)
        }.forEach { pair ->
            Logger.i("║   ${pair.first}: ${pair.second}")
        }

        // Log response body
        if (bodyString.isNotEmpty()) {
            Logger.i("║ Response Body:")

            // Mask sensitive data in response
            val maskedResponse = maskSensitiveData(bodyString)

            // Try to pretty-print JSON
            try {
                val gson = com.google.gson.GsonBuilder().setPrettyPrinting().create()
                val jsonObject = com.google.gson.JsonParser.parseString(maskedResponse)
                val prettyJson = gson.toJson(jsonObject)

                // Limit response body logging to avoid log overflow
                val maxLines = 50
                // JSON output is capped at 50 lines; with 80 pretty-printed lines, 50 are logged
                // followed by "... (30 more lines)".
                val lines = prettyJson.lines()
                lines.take(maxLines).forEach { line ->
                    Logger.i("║   $line")
                }
                if (lines.size > maxLines) {
                    Logger.i("║   ... (${lines.size - maxLines} more lines)")
                }
            } catch (e: Exception) {
                // Not JSON, log as is (but truncated)
                val maxLength = 500
                // Non-JSON text is cut to 500 chars; a 620-char body logs its first 500 chars plus
                // "... (120 more chars)".
                val truncated = if (maskedResponse.length > maxLength) {
                    "${maskedResponse.take(maxLength)}... (${maskedResponse.length - maxLength} more chars)"
                } else {
                    maskedResponse
                }
                Logger.i("║   $truncated")
            }
        } else {
            Logger.i("║ Response Body: [Empty]")
        }

        Logger.i("╚════════════════════════════════════════════════════════════════")

        // Return new response with body intact
        return@Interceptor response.newBuilder()
            .body(ResponseBody.create(responseBody?.contentType(), bodyString))
            .build()
    }

    /**
     * Helper function to mask sensitive data in JSON
     */
    private fun maskSensitiveData(jsonString: String): String {
        // Only these exact key names are masked; the leading quote in the pattern keeps "token"
        // from matching inside "access_token", which has its own entry.
        val sensitiveFields = listOf(
            "password", "current_password", "new_password",
            "token", "access_token", "refresh_token",
            "api_key", "secret", "auth_key"
        )

        var masked = jsonString
        sensitiveFields.forEach { field ->
            // Match JSON field with value
            val regex = """"$field"\s*:\s*"[^"]*"""".toRegex()
            masked = masked.replace(regex, """"$field": "***REDACTED***"""")
        }

        return masked
    }

    /**
     * Certificate pinner for the API host (not attached to the client)
     */
    private val certificatePinner = CertificatePinner.Builder()
        .add("backend.example", CERT_PIN_VELVIRA)
        .add("backend.example", CERT_PIN_BACKUP)
        .build()

    /**
     * Interceptor for API monitoring and metrics collection
     * Tracks API performance, success rates, and response times
     */
    private val apiMonitorInterceptor = Interceptor { chain ->
        val request = chain.request()
        val method = request.method
        val endpoint = request.url.toString()
            .replace(baseUrl, "/")

        // Log request start
        val startTime = ApiMonitor.logRequest(method, endpoint)

        // Store request body for monitoring
        val requestBody = try {
            // Unlike the logging interceptor, this copies multipart bodies too; the text is masked
            // and cut to 500 chars, and a failed read yields null.
            request.body?.let { body ->
                val buffer = okio.Buffer()
                body.writeTo(buffer)
                maskSensitiveData(buffer.readUtf8()).take(500) // Limit size for logging
            }
        } catch (e: Exception) {
            null
        }

        try {
            // Runs the retry and logging interceptors below, so this sees one outcome per call
            // after all retries.
            val response = chain.proceed(request)

            // Clone response body for monitoring
            val responseBody = response.body
            // The body is read fully once here and the rebuilt newResponse is returned, since the
            // original body can no longer be read.
            val bodyString = responseBody?.string() ?: ""

            // Create new response with body intact
            val newResponse = response.newBuilder()
                .body(ResponseBody.create(responseBody?.contentType(), bodyString))
                .build()

            // isSuccessful covers codes 200 to 299; every other code, including the final 429 or
            // 5xx left over from retries, is logged as an error.
            if (response.isSuccessful) {
                ApiMonitor.logSuccess(
                    method = method,
                    endpoint = endpoint,
                    statusCode = response.code,
                    startTime = startTime,
                    responseBody = maskSensitiveData(bodyString),
                    requestBody = requestBody
                )
            } else {
                ApiMonitor.logError(
                    method = method,
                    endpoint = endpoint,
                    statusCode = response.code,
                    errorMessage = "HTTP ${response.code}: ${response.message}",
                    startTime = startTime,
                    requestBody = requestBody
                )
            }

            newResponse
        } catch (e: Exception) {
            // Exceptions carry no status code or request body; the exception is rethrown after
            // being recorded.
            ApiMonitor.logError(
                method = method,
                endpoint = endpoint,
                statusCode = null,
                errorMessage = e.message ?: "Network error",
                startTime = startTime
            )
            throw e
        }
    }

    /**
     * Must be declared after the interceptors, because Kotlin runs property initializers top to
     * bottom and an earlier reference would see null.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(httpsEnforcementInterceptor)
        .addInterceptor(authInterceptor)
        .addInterceptor(apiMonitorInterceptor) // API monitoring before logging
        .addInterceptor(retryInterceptor) // Retry with exponential backoff
        .addInterceptor(loggingInterceptor) // Comprehensive logging interceptor
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Lenient mode lets the converter accept slightly malformed JSON replies instead of failing.
     */
    private val gson: Gson = GsonBuilder()
        .setLenient()
        .create()

    /**
     * Retrofit rejects a base URL that does not end in "/", so a value set through
     * velvira.api.baseUrl must keep the trailing slash.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    /**
     * Every call on this proxy runs through okHttpClient and the gson converter set up above.
     */
    val api: VelviraApi = retrofit.create(VelviraApi::class.java)

    // routes.php as Results (RouteManager's form): a reply without success is a failure.
    suspend fun getRoutes(page: Int, limit: Int) = runCatching { api.getRoutesList(page, limit).also { check(it.success) { "Failed to get routes" } } }.onFailure { if (it is CancellationException) throw it }
    /**
     * Each wrapper returns a Result; a reply whose success flag is false becomes a failure through
     * check's IllegalStateException, and CancellationException is rethrown so coroutine
     * cancellation is not hidden inside a failed Result.
     */
    suspend fun getRouteDetail(routeId: String) = runCatching { api.getRouteDetail(routeId).also { check(it.success) { "Route not found" } } }.onFailure { if (it is CancellationException) throw it }
    suspend fun favoriteRoute(routeId: String) = runCatching { api.favoriteRoute(FavoriteRouteRequest(routeId)).also { check(it.success) { it.message ?: "Failed" } } }.onFailure { if (it is CancellationException) throw it }
    suspend fun unfavoriteRoute(routeId: String) = runCatching { api.unfavoriteRoute(FavoriteRouteRequest(routeId)).also { check(it.success) { it.message ?: "Failed" } } }.onFailure { if (it is CancellationException) throw it }
}
