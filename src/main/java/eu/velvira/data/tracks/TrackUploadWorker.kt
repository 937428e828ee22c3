package eu.velvira.data.tracks

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import unnamed.AppReadiness
import unnamed.Dependencies
import unnamed.Logger
import unnamed.UploadResult

/**
 * WorkManager entry point for track uploads. [enqueue] schedules it with the
 * `NetworkType.CONNECTED` constraint so it only runs when a network is available.
 *
 * Jobs share [UNIQUE_NAME] with an existing-work policy of
 * [ExistingWorkPolicy.APPEND_OR_REPLACE].
 */
class TrackUploadWorker(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        return try {
            // Waits on AppReadiness before Dependencies is touched, so tracks are only resolved
            // after that call returns.
            AppReadiness.await()
            val result = Dependencies.tracks(applicationContext).upload()
            // Used as an expression, this when must cover every UploadResult. A new value fails
            // compilation until it is mapped here.
            when (result) {
                UploadResult.DONE -> Result.success()
                UploadResult.RETRY -> Result.retry()
            }
        } catch (e: Exception) {
            // Only the class name is logged. Any exception is retried with WorkManager backoff.
            Logger.log("TrackUploadWorker: ${e.javaClass.simpleName}")
            Result.retry()
        }
    }

    companion object {
        /**
         * Every enqueue shares this name. Changing it splits uploads into separate chains.
         */
        const val UNIQUE_NAME = "track-upload"

        /**
         * One-shot upload request with network constraint, delayed by [delayMs]
         * when it is positive.
         */
        fun enqueue(context: Context, delayMs: Long) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val requestBuilder = OneTimeWorkRequestBuilder<TrackUploadWorker>()
                .setConstraints(constraints)
            // Zero or negative delays add no initial delay.
            if (delayMs > 0L) {
                requestBuilder.setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
            }
            val request = requestBuilder.build()
            try {
                // Running or pending uploads get this request appended rather than replaced.
                // Failed or cancelled ones are replaced.
                WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
                    TrackUploadWorker.UNIQUE_NAME,
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    request,
                )
            } catch (e: Throwable) {
                // Enqueue failures are logged, not rethrown.
                Logger.log("TrackUploadWorker: enqueue failed: ${e.javaClass.simpleName}")
            }
        }
    }
}
