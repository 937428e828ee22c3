/*
 * Runs the outbox drain as a background job and reschedules it. doWork waits on AppReadiness,
 * drains the outbox from Dependencies and maps the outcome: Done ends the run, Failed enqueues a
 * fresh delayed run through OutboxEnqueuer and reports success, and any other outcome or exception
 * asks WorkManager to retry. OutboxEnqueuer builds one-shot, network-constrained requests under
 * the shared unique name, so immediate and delayed runs join one chain.
 */
package eu.velvira.data.outbox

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
import unnamed.OutboxScheduler

/**
 * WorkManager worker that drains the outbox.
 */
class OutboxWorker(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        return try {
            AppReadiness.await()
            val container = Dependencies.outbox(applicationContext)
            when (val outcome = container.drain()) {
                OutboxOutcome.Done -> Result.success()
                // Schedule another drain after the delay the outcome asks for.
                is OutboxOutcome.Failed -> {
                    OutboxEnqueuer(applicationContext).enqueueWithDelay(outcome.delayMs)
                    // Reporting success instead of retry leaves the delay to the request just
                    // queued. That request is appended behind this still-running job in the same
                    // chain.
                    Result.success()
                }
                // Anything else: let WorkManager retry later.
                else -> Result.retry()
            }
        } catch (e: Exception) {
            // Only the exception class name is logged.
            Logger.log("OutboxWorker: drain failed: ${e.javaClass.simpleName}")
            Result.retry()
        }
    }

    companion object {
        /**
         * Every enqueue uses this name, so all drains queue in one unique-work chain.
         */
        const val UNIQUE_NAME = "outbox-drain"
    }

    /**
     * Enqueues a one-shot [OutboxWorker] that needs a connected network, under
     * [UNIQUE_NAME] with [ExistingWorkPolicy.APPEND_OR_REPLACE].
     */
    class OutboxEnqueuer(context: Context) : OutboxScheduler {

        private val context: Context = context

        override fun enqueueNow() = enqueueWithDelay(0L)

        fun enqueueWithDelay(delayMs: Long) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val requestBuilder = OneTimeWorkRequestBuilder<OutboxWorker>()
                .setConstraints(constraints)
            // Zero or negative delays add no initial delay. For example, enqueueNow passes 0L.
            if (delayMs > 0L) {
                requestBuilder.setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
            }
            val request = requestBuilder.build()
            try {
                WorkManager.getInstance(context).enqueueUniqueWork(
                    UNIQUE_NAME,
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    request,
                )
            } catch (e: Throwable) {
                // Enqueue failures are logged, not rethrown.
                Logger.log("OutboxWorker: enqueue failed: ${e.javaClass.simpleName}")
            }
        }
    }
}
