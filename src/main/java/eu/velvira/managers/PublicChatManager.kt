/*
 * Keeps the public chat message list and the online-user list in two state flows that callers
 * observe. Message fetches go to the server and are copied into the local chat table; when a fetch
 * fails, the list is rebuilt from that table instead. Sending or deleting a message refetches the
 * list after the server accepts it. startPolling runs both fetches in a loop until stopPolling or
 * clearData clears the shared isPolling flag.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.BaseResponse
import eu.velvira.api.ChatMessage
import eu.velvira.api.ChatMessagesResponse
import eu.velvira.api.OnlineUser
import eu.velvira.api.OnlineUsersResponse
import eu.velvira.api.SendChatMessageRequest
import eu.velvira.data.toApiModel
import eu.velvira.data.toEntity
import eu.velvira.database.RideDatabase
import eu.velvira.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Manager for public chat functionality.
 * Handles fetching, sending messages, and online users.
 */
class PublicChatManager(private val context: Context) {

    private val apiClient = ApiClient(context)
    private val database = RideDatabase.getDatabase(context)
    private val chatDao = database.chatMessageDao()

    /**
     * Each successful fetch replaces the whole list rather than merging into it, and a failed
     * fetch refills it from the cache.
     */
    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages

    private val _onlineUsers = MutableStateFlow<List<OnlineUser>>(emptyList())
    val onlineUsers: StateFlow<List<OnlineUser>> = _onlineUsers

    /**
     * Set by startPolling and cleared by stopPolling. It both blocks a second concurrent start and
     * ends the running loop.
     */
    private var isPolling = false
    /**
     * Counts poll starts so that a loop from an earlier start exits if polling was stopped and
     * restarted before that loop woke up.
     */
    private var pollGeneration = 0

    /**
     * Fetches public chat messages from the server and caches them locally.
     * Falls back to the local cache and returns null when the fetch fails.
     */
    suspend fun getChatMessages(limit: Int = 100): ChatMessagesResponse? = withContext(Dispatchers.IO) {
        try {
            Logger.d("PublicChatManager: Fetching chat messages (limit=$limit)")
            val response = apiClient.api.getChatMessages(limit)

            if (response.success) {
                _messages.value = response.messages
                Logger.d("PublicChatManager: Loaded ${response.messages.size} messages")

                // Cache messages locally
                val entities = response.messages.map { it.toEntity() }
                // Only successful server results are written to the cache, so the cache holds the
                // last messages the server returned.
                chatDao.insertMessages(entities)
                Logger.d("PublicChatManager: Cached ${entities.size} messages locally")
            } else {
                Logger.w("PublicChatManager: Failed to fetch messages, loading from cache")
                // The fallback loads the cached messages using the fixed count in loadFromCache,
                // not this call's limit.
                loadFromCache()
                // A null result means the list now comes from the cache. It also covers a server
                // response that reported failure.
                return@withContext null
            }

            return@withContext response
        } catch (e: Exception) {
            Logger.e("PublicChatManager: Error fetching messages, loading from cache", e)
            loadFromCache()
            return@withContext null
        }
    }

    /**
     * Loads cached messages from local database
     */
    private suspend fun loadFromCache() {
        try {
            // Takes only the first emission of the DAO flow, giving a one-time snapshot rather
            // than an ongoing subscription.
            val cachedMessages = chatDao.getRecentMessages(100).first()
            _messages.value = cachedMessages.map { it.toApiModel() }
            Logger.d("PublicChatManager: Loaded ${cachedMessages.size} messages from cache")
        } catch (e: Exception) {
            // On a cache error the current list is left as it was.
            Logger.e("PublicChatManager: Error loading from cache", e)
        }
    }

    /**
     * Sends a public chat message.
     */
    suspend fun sendMessage(message: String): BaseResponse? = withContext(Dispatchers.IO) {
        try {
            Logger.d("PublicChatManager: Sending message")
            val request = SendChatMessageRequest(message)
            val response = apiClient.api.sendChatMessage(request)

            if (!response.success) {
                Logger.w("PublicChatManager: Failed to send message")
                // A rejected send returns the server's response, while a thrown error returns
                // null, so callers can tell the two cases apart.
                return@withContext response
            }

            Logger.d("PublicChatManager: Message sent successfully")

            // Refresh chat messages after sending
            getChatMessages()

            // The send result is returned even if the refetch that follows it fell back to the
            // cache.
            return@withContext response
        } catch (e: Exception) {
            Logger.e("PublicChatManager: Error sending message", e)
            return@withContext null
        }
    }

    /**
     * Deletes a public chat message.
     */
    suspend fun deleteMessage(messageId: String): BaseResponse? = withContext(Dispatchers.IO) {
        try {
            Logger.d("PublicChatManager: Deleting message $messageId")
            val response = apiClient.api.deleteChatMessage(messageId)

            // Handles rejection and refetching the same way as sendMessage.
            if (!response.success) {
                Logger.w("PublicChatManager: Failed to delete message")
                return@withContext response
            }

            Logger.d("PublicChatManager: Message deleted successfully")

            // Refresh chat messages after deletion
            getChatMessages()

            return@withContext response
        } catch (e: Exception) {
            Logger.e("PublicChatManager: Error deleting message", e)
            return@withContext null
        }
    }

    /**
     * Gets the list of users currently online.
     */
    suspend fun getOnlineUsers(): OnlineUsersResponse? = withContext(Dispatchers.IO) {
        try {
            Logger.d("PublicChatManager: Fetching online users")
            val response = apiClient.api.getOnlineUsers()

            // An unsuccessful response or a null users field empties the list, but a thrown error
            // keeps the previous list.
            if (response.success && response.users != null) {
                _onlineUsers.value = response.users
                Logger.d("PublicChatManager: ${response.users.size} users online")
            } else {
                Logger.w("PublicChatManager: Failed to fetch online users - ${if (response.users == null) "users is null" else "not successful"}")
                // Clear users list on failure
                _onlineUsers.value = emptyList()
                return@withContext null
            }

            return@withContext response
        } catch (e: Exception) {
            Logger.e("PublicChatManager: Error fetching online users", e)
            return@withContext null
        }
    }

    /**
     * Starts polling for new messages and online users until stopped.
     */
    suspend fun startPolling() {
        // Suspends the caller for as long as polling runs, so it should be launched in its own
        // coroutine.
        if (isPolling) {
            Logger.w("PublicChatManager: Already polling")
            return
        }

        isPolling = true
        // For example, the first start gets generation 1. After a stop and a second start it is 2,
        // and the first loop then sees 2 ≠ 1 and exits when its delay ends.
        val generation = ++pollGeneration
        Logger.i("PublicChatManager: Started message polling")

        withContext(Dispatchers.IO) {
            // The stop flag is checked only between rounds, so a stop takes effect after the
            // current delay of up to 3 or 5 seconds.
            while (isPolling && pollGeneration == generation) {
                try {
                    getChatMessages()
                    getOnlineUsers()
                    delay(3000) // Poll every 3 seconds
                } catch (e: Exception) {
                    Logger.e("PublicChatManager: Polling error", e)
                    // Both fetch methods catch their own errors, so this longer pause mostly runs
                    // when the delay itself throws.
                    delay(5000) // Wait longer after error
                }
            }
        }
    }

    /**
     * Stops polling for new messages.
     */
    fun stopPolling() {
        // Only clears the flag. The loop notices it on its next check and does not stop at once.
        if (isPolling) {
            isPolling = false
            Logger.i("PublicChatManager: Stopped message polling")
        }
    }

    /**
     * Clears all chat data.
     */
    fun clearData() {
        // Both lists are emptied before polling is stopped.
        _messages.value = emptyList()
        _onlineUsers.value = emptyList()
        stopPolling()
        Logger.i("PublicChatManager: Data cleared")
    }
}
