/*
 * Schedules, checks and cancels one-time WorkManager jobs that run TrackSyncWorker for a ride
 * session. All calls address a job by the same unique name, the prefix plus the ride ID. Jobs wait
 * for a network connection and retry with exponential backoff.
 */
package eu.velvira.managers

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import eu.velvira.util.Logger
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/**
 * Manager for scheduling track sync operations. Handles auto-sync, retry backoff, and manual sync
 * triggers
 */
object TrackSyncManager {

    /**
     * Changing this prefix makes jobs that are already queued invisible to isSyncing and
     * cancelSync.
     */
    private const val WORK_NAME_PREFIX = "track_sync_"
    private const val MAX_RETRY_ATTEMPTS = 3
    /**
     * Under the exponential policy the delay doubles per retry, e.g. 30 s, then 60 s.
     */
    private const val RETRY_BACKOFF_SECONDS = 30L

    /** Schedule automatic sync for a ride session */
    fun scheduleAutoSync(context: Context, rideSessionId: String) {
        Logger.i("TrackSyncManager: Scheduling auto-sync for ride $rideSessionId")

        // The ride ID reaches the worker as input data under the key ride_session_id.
        val workRequest =
                OneTimeWorkRequestBuilder<TrackSyncWorker>()
                        .setInputData(workDataOf("ride_session_id" to rideSessionId))
                        .setConstraints(
                                Constraints.Builder()
                                        .setRequiredNetworkType(NetworkType.CONNECTED)
                                        .build()
                        )
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                RETRY_BACKOFF_SECONDS,
                                TimeUnit.SECONDS
                        )
                        .build()

        // REPLACE cancels a pending or running job with the same name, so a repeated call restarts
        // the sync.
        WorkManager.getInstance(context)
                .enqueueUniqueWork(
                        WORK_NAME_PREFIX + rideSessionId,
                        ExistingWorkPolicy.REPLACE,
                        workRequest
                )

        Logger.i("TrackSyncManager: Auto-sync scheduled for ride $rideSessionId")
    }

    /** Manual sync trigger */
    fun manualSync(context: Context, rideSessionId: String) {
        Logger.i("TrackSyncManager: Manual sync triggered for ride $rideSessionId")
        // A manual trigger also replaces any job already scheduled for the ride.
        scheduleAutoSync(context, rideSessionId)
    }

    /** Check if a sync is in progress for a ride */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun isSyncing(context: Context, rideSessionId: String): Boolean {
        // get() blocks the calling thread until WorkManager answers.
        val workInfos = WorkManager.getInstance(context)
            .getWorkInfosForUniqueWork(WORK_NAME_PREFIX + rideSessionId)
            .get()

        // Returns false when no work exists under the name.
        return workInfos.any { it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.ENQUEUED }
    }

    /** Cancel pending sync for a ride */
    fun cancelSync(context: Context, rideSessionId: String) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME_PREFIX + rideSessionId)
        Logger.i("TrackSyncManager: Sync cancelled for ride $rideSessionId")
    }
}
