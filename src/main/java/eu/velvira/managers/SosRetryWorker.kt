package eu.velvira.managers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import eu.velvira.api.ApiClient
import unnamed.HttpException
import unnamed.Logger
import unnamed.SecureStorage
import unnamed.SosRequest

/**
 * Re-posts a queued SOS request in the background.
 *
 * Cancellation respect: if the rider manually cancelled the countdown,
 * `retry_cancelled_<key>` is set and this worker bails.
 *
 * Capped to a 15-minute window from the original enqueue.
 */
class SosRetryWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Missing or unparseable input cannot improve, so this fails rather than retries.
        val body = inputData.getString("body") ?: return Result.failure()
        val sos = runCatching {
            Gson().fromJson(body, SosRequest::class.java)
        }.getOrNull() ?: return Result.failure()

        // A missing queued_at reads as 0, so the elapsed time far exceeds 15 minutes and the
        // worker fails without posting.
        val queuedAt = inputData.getLong("queued_at", 0L)
        val ctx = applicationContext
        val dayKey = sos.b()

        // Missing or unreadable secure storage is treated as cancelled.
        val cancelled = try {
            val s = SecureStorage.l(ctx)
            if (s != null) {
                s.prefs.getBoolean("retry_cancelled_$dayKey", false)
            } else true
        } catch (e: Throwable) {
            SecureStorage.lastError = e
            Logger.b("SOSManager: SECURE STORAGE FAILED during retry state read", e)
            true
        }

        // Respect manual cancellation
        if (cancelled) {
            Logger.c("SosRetryWorker: rider cancelled - not posting (${sos.e()})")
            // Failure, not retry, so the work is not rescheduled.
            return Result.failure()
        }

        // 15-minute hard cap
        if (System.currentTimeMillis() - queuedAt > 15 * 60_000L) {
            Logger.e("SosRetryWorker: abandoned after 15 min (${sos.e()})")
            return Result.failure()
        }

        return try {
            val api = ApiClient(requireNotNull(applicationContext)).e()
            val response = api.s(sos).a()
            if (response?.c() == null) return Result.retry() // no delivery id yet - try again
            SecureStorage.m(ctx, response.c(), response.a())
            // Clear the pending-key marker if it still belongs to this request.
            try {
                val s = SecureStorage.l(ctx)
                // The marker is removed only if it holds this request's key, so a marker written
                // by a later request survives.
                if (s != null && s.prefs.getString("retry_pending_key", null) == sos.b()) {
                    s.prefs.edit().remove("retry_pending_key").apply()
                }
            } catch (e: Throwable) {
                SecureStorage.lastError = e
                Logger.b("SOSManager: SECURE STORAGE FAILED during retry delivered", e)
            }
            Logger.c("SosRetryWorker: SOS delivered on retry (${sos.e()})")
            Result.success()
        } catch (e: Exception) {
            // A 4xx fails for good, except 408, 429, and 422 when sos.c() is null. Those, every
            // 5xx and non-HTTP errors retry. For example, 404 fails, 422 with c() null retries,
            // and 503 retries.
            if (e is HttpException && e.code < 500 &&
                (e.code != 422 || sos.c() != null) && e.code != 408 && e.code != 429) {
                Result.failure()  // hard 4xx (except 422 last-resort retry + 408/429) - won't improve
            } else {
                Result.retry()    // 5xx/transport - server hiccup or momentary outage
            }
        }
    }
}
