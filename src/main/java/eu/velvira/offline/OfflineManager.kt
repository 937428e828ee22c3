package eu.velvira.offline

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.gson.Gson
import eu.velvira.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Queues what the user does offline and has SyncWorker send it once the network is back. */
class OfflineManager(private val context: Context) {
    private val dao = OfflineDatabase.getDatabase(context).pendingActionDao()

    /** Stores the action (its payload as the request's JSON) and schedules a sync; false if it could not be stored. */
    suspend fun queueAction(actionType: String, payload: Map<String, Any>): Boolean = try {
        withContext(Dispatchers.IO) {
            dao.insert(PendingAction().also { it.actionType = actionType; it.payload = Gson().toJson(payload) })
        }
        val work = OneTimeWorkRequestBuilder<SyncWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork("offline_sync", ExistingWorkPolicy.APPEND_OR_REPLACE, work)
        true
    } catch (e: Exception) {
        Logger.e("OfflineManager: could not queue $actionType: ${e.message}")
        false
    }
}
