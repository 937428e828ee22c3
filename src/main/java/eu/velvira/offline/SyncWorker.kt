/*
 * Drains a local queue of offline actions by replaying each one against the remote API in a
 * background WorkManager job. doWork reads the pending rows from the offline database, marks each
 * as syncing, hands it to executeAction, and writes back completed or pending depending on the
 * Boolean result. executeAction picks the request type from the action's type string, parses the
 * stored JSON payload with Gson and returns the response's success flag, turning every parse or
 * network exception into false.
 */
package eu.velvira.offline

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import eu.velvira.api.AddCommentRequest
import eu.velvira.api.CreateGroupRequest
import eu.velvira.api.CreateThreadRequest
import eu.velvira.api.ReportHazardApiRequest
import eu.velvira.api.RsvpEventRequest
import eu.velvira.api.SendMessagePayload
import eu.velvira.api.ApiClient
import eu.velvira.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    private val database = OfflineDatabase.getDatabase(context)
    internal val dao = database.pendingActionDao()
    private val apiClient = ApiClient(context)
    private val gson = Gson()
    
    // Replays queued offline actions against the API on the IO dispatcher.
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            // Actions are replayed one at a time in the order the DAO returns them, and a failed
            // one does not stop the loop.
            val pending = dao.getPendingActions()
            
            for (action in pending) {
                dao.updateStatus(action.id, "syncing")
                
                val success = executeAction(action)
                
                if (success) {
                    dao.updateStatus(action.id, "completed")
                } else {
                    // Resetting to pending keeps the row for the next run instead of dropping it,
                    // so a false result means try again later.
                    dao.updateStatus(action.id, "pending")
                }
            }
            Result.success()
        } catch (e: Exception) {
            Logger.e("SyncWorker failed: ${e.message}")
            Result.retry()
        }
    }
    
    suspend fun executeAction(action: PendingAction): Boolean {
        return try {
            when (action.actionType) {
                "create_thread" -> {
                    val payload = gson.fromJson(action.payload, CreateThreadRequest::class.java)
                    // If the stored payload is a null or empty JSON string, Gson returns null, so
                    // the !! throws and the catch below turns it into false.
                    apiClient.api.createForumThread(payload!!).success
                }
                "post_comment" -> {
                    val payload = gson.fromJson(action.payload, AddCommentRequest::class.java)
                    apiClient.api.addComment(payload!!).success
                }
                "send_message" -> {
                    val payload = gson.fromJson(action.payload, SendMessagePayload::class.java)
                    apiClient.api.sendMessage(payload!!).success
                }
                "rsvp_event" -> {
                    val payload = gson.fromJson(action.payload, RsvpEventRequest::class.java)
                    apiClient.api.rsvpEvent(payload!!).success
                }
                "create_group" -> {
                    val payload = gson.fromJson(action.payload, CreateGroupRequest::class.java)
                    apiClient.api.createGroup(payload!!).success
                }
                "create_hazard" -> {
                    val payload = gson.fromJson(action.payload, ReportHazardApiRequest::class.java)
                    apiClient.api.reportHazardApi(payload!!).success
                }
                else -> {
                    // An unmatched type yields false, which doWork handles like any other failure
                    // by returning the row to pending.
                    Logger.w("Unknown action type: ${action.actionType}")
                    false
                }
            }
        } catch (e: Exception) {
            Logger.e("Error executing action ${action.actionType}: ${e.message}")
            false
        }
    }
}
