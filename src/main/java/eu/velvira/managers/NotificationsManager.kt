/*
 * Wraps the server's notification endpoints (listing, marking as read, deleting and settings)
 * behind suspend functions that each return a Result instead of throwing. Every call switches to
 * the IO dispatcher, calls the API once, treats a false success flag as failure, and turns caught
 * exceptions into logged failures. Only the ApiClient, built once per manager from the given
 * context, is shared between the calls.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.MarkNotificationReadRequest
import eu.velvira.api.NotificationSettings
import eu.velvira.api.NotificationsResponse
import eu.velvira.api.UpdateNotificationSettingsRequest
import eu.velvira.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Manager pro notifikace
 */
class NotificationsManager(private val context: Context) {
    
    /**
     * Built once for this manager; each method reads its api property again on every call.
     */
    private val apiClient = ApiClient(context)
    
    /**
 * Načte seznam notifikací
 */
suspend fun getNotifications(
    page: Int = 1,
    limit: Int = 50
): Result<NotificationsResponse> = withContext(Dispatchers.IO) {
    // The try covers both the request and the success check, so any exception becomes a failed
    // Result and callers never see it thrown.
    try {
        Logger.d("\ud83d\udcec Loading notifications (page $page)...")
        val api = apiClient.api
        
        // Page and limit go to the server as given, with defaults of page 1 and 50 items, and are
        // not checked here.
        val response = api.getNotifications(page, limit)
        
        // An HTTP call that completes but reports success false still counts as a failure, and
        // that response body is dropped.
        if (response.success) {
            Logger.i("\u2705 Loaded ${response.notifications.size} notifications, ${response.unread_count} unread")
            Result.success(response)
        } else {
            Logger.e("\u274c Failed to load notifications")
            Result.failure(Exception("Failed to load notifications"))
        }
    } catch (e: HttpException) {
        // The error body may be absent, in which case the log shows null; reading it consumes the
        // body stream.
        val errorBody = e.response()?.errorBody()?.string()
        Logger.e("\u274c HTTP ${e.code()}: $errorBody", e)
        // Only the status code reaches the caller, so a 404 gives "Failed to load notifications:
        // HTTP 404" and the HttpException itself is only logged.
        Result.failure(Exception("Failed to load notifications: HTTP ${e.code()}"))
    } catch (e: Exception) {
        // HttpException is caught first because it is also an Exception; every other exception is
        // passed back as is.
        Logger.e("\u274c Error loading notifications: ${e.message}", e)
        Result.failure(e)
    }
}
    
    /**
     * Označí notifikaci jako přečtenou
     */
    suspend fun markAsRead(notificationId: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            Logger.d("\ud83d\udcec Marking notification $notificationId as read...")
            val api = apiClient.api
            
            // The id goes to the server inside a request body, unlike deleteNotification, which
            // passes it directly.
            val request = MarkNotificationReadRequest(notificationId)
            val response = api.markNotificationAsRead(request)
            
            if (response.success) {
                Logger.i("\u2705 Notification marked as read")
                Result.success(Unit)
            } else {
                Logger.e("\u274c Failed to mark notification as read")
                Result.failure(Exception("Failed to mark as read"))
            }
        } catch (e: Exception) {
            // No separate HttpException branch exists here, so an HTTP error comes back as the raw
            // HttpException without the error body.
            Logger.e("\u274c Error marking notification as read: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Označí všechny notifikace jako přečtené
     */
    suspend fun markAllAsRead(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            Logger.d("\ud83d\udcec Marking all notifications as read...")
            val api = apiClient.api
            
            // Takes no arguments, so the server decides which notifications count as all.
            val response = api.markAllNotificationsAsRead()
            
            if (response.success) {
                Logger.i("\u2705 All notifications marked as read")
                Result.success(Unit)
            } else {
                Logger.e("\u274c Failed to mark all as read")
                Result.failure(Exception("Failed to mark all as read"))
            }
        } catch (e: Exception) {
            Logger.e("\u274c Error marking all as read: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Smaže notifikaci
     */
    suspend fun deleteNotification(notificationId: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            Logger.d("\ud83d\udcec Deleting notification $notificationId...")
            val api = apiClient.api
            
            // The id is passed straight to the API call with no wrapping or checks.
            val response = api.deleteNotification(notificationId)
            
            if (response.success) {
                Logger.i("\u2705 Notification deleted")
                Result.success(Unit)
            } else {
                Logger.e("\u274c Failed to delete notification")
                Result.failure(Exception("Failed to delete notification"))
            }
        } catch (e: Exception) {
            Logger.e("\u274c Error deleting notification: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Načte nastavení notifikací
     */
    suspend fun getSettings(): Result<NotificationSettings> = withContext(Dispatchers.IO) {
        try {
            Logger.d("\ud83d\udcec Loading notification settings...")
            val api = apiClient.api
            
            val response = api.getNotificationSettings()
            
            if (response.success) {
                Logger.i("\u2705 Notification settings loaded")
                // Only the settings part of the response is returned, and the success flag is
                // dropped.
                Result.success(response.settings)
            } else {
                Logger.e("\u274c Failed to load settings")
                Result.failure(Exception("Failed to load settings"))
            }
        } catch (e: Exception) {
            Logger.e("\u274c Error loading settings: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Aktualizuje nastavení notifikací
     */
    suspend fun updateSettings(settings: UpdateNotificationSettingsRequest): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            Logger.d("\ud83d\udcec Updating notification settings...")
            val api = apiClient.api
            
            // The request goes to the server unchanged; the server's resulting settings are not
            // returned, so getSettings is needed to read them.
            val response = api.updateNotificationSettings(settings)
            
            if (response.success) {
                Logger.i("\u2705 Notification settings updated")
                Result.success(Unit)
            } else {
                Logger.e("\u274c Failed to update settings")
                Result.failure(Exception("Failed to update settings"))
            }
        } catch (e: Exception) {
            Logger.e("\u274c Error updating settings: ${e.message}", e)
            Result.failure(e)
        }
    }
}
