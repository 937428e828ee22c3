/*
 * Wraps the server's messaging endpoints and mirrors their results into read-only StateFlows for
 * observers: the conversation list, the messages of the chat last loaded, the total unread count
 * and a loading flag. Each suspend call returns a Result, logs its outcome, turns HTTP errors into
 * plain Exceptions and rethrows coroutine cancellation. After a change, sending a message reloads
 * that chat's messages and marking as read reloads the conversations, so the flows refresh without
 * an extra call. The process-wide instance comes from getInstance and is built on the application
 * context.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.Conversation
import eu.velvira.api.MarkReadPayload
import eu.velvira.api.Message
import eu.velvira.api.SendMessagePayload
import eu.velvira.util.Logger
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.HttpException

/**
 * Messaging Manager
 * Handles conversations and private messages
 */
class MessagingManager(private val context: Context) {
    
    /**
     * One client per manager; when created through getInstance it gets the application context, so
     * no Activity is held.
     */
    private val apiClient = ApiClient(context)
    
    /**
     * Only this class writes the backing flow, and callers see the read-only view below. Each
     * successful loadConversations replaces the whole list rather than merging into it.
     */
    private val _conversations = MutableStateFlow<List<Conversation>>(emptyList())
    val conversations: StateFlow<List<Conversation>> = _conversations.asStateFlow()
    
    /**
     * Holds the messages of whichever friend was last passed to loadMessages. No friend id is
     * stored with them, and clearCurrentMessages empties the list.
     */
    private val _currentMessages = MutableStateFlow<List<Message>>(emptyList())
    val currentMessages: StateFlow<List<Message>> = _currentMessages.asStateFlow()
    
    /**
     * Written by two paths: the sum in loadConversations and the server count in loadUnreadCount.
     * Whichever finishes last wins.
     */
    private val _unreadCount = MutableStateFlow(0)
    val unreadCount: StateFlow<Int> = _unreadCount.asStateFlow()
    
    /**
     * Only loadMessages sets this; the other calls leave it untouched.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    
    /**
     * Load all conversations
     */
    suspend fun loadConversations(): Result<List<Conversation>> {
        return try {
            Logger.d("📍 MessagingManager: Loading conversations...")
            
            val response = apiClient.api.getConversations()
            
            if (response.success) {
                _conversations.value = response.conversations
                
                // Update total unread count
                val totalUnread = response.conversations.sumOf { it.unreadCount }
                _unreadCount.value = totalUnread
                
                Logger.i("✅ Loaded ${response.conversations.size} conversations, $totalUnread unread")
                Result.success(response.conversations)
            } else {
                Logger.e("❌ Failed to load conversations")
                // When success is false, every flow keeps its previous value.
                Result.failure(Exception("Failed to load conversations"))
            }
            
        } catch (e: HttpException) {
            // The error body is read only for the log; the returned failure carries a generic
            // message.
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load conversations"))
            
        } catch (e: CancellationException) {
            // This catch must stay ahead of the generic Exception catch. It lets coroutine
            // cancellation propagate instead of being turned into a failure Result.
            throw e
            
        } catch (e: Exception) {
            Logger.e("❌ Error loading conversations: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Load messages with specific friend
     */
    suspend fun loadMessages(friendId: String): Result<List<Message>> {
        // Set before the try so that the finally block clears it on every exit, including
        // validation failures, errors and cancellation.
        _isLoading.value = true
        
        return try {
            Logger.d("📍 Loading messages with friend: $friendId")
            
            val response = apiClient.api.getMessages(friendId)
            
            if (response.success) {
                // Overwrites the list with no check against the chat on screen. If two loads
                // overlap, the one that finishes last decides the contents.
                _currentMessages.value = response.messages
                
                Logger.i("✅ Loaded ${response.messages.size} messages")
                Result.success(response.messages)
            } else {
                Logger.e("❌ Failed to load messages")
                Result.failure(Exception("Failed to load messages"))
            }
            
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load messages"))
            
        } catch (e: Exception) {
            // The same cancellation rule, done by a type check inside the generic catch.
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading messages: ${e.message}", e)
            Result.failure(e)
        } finally {
            _isLoading.value = false
        }
    }
    
    /**
     * Send message to friend
     */
    suspend fun sendMessage(friendId: String, messageText: String): Result<String> {
        // Rejected before any network call. Blank also covers text that is only whitespace.
        if (messageText.isBlank()) {
            return Result.failure(Exception("Message cannot be empty"))
        }
        
        // Counts UTF-16 chars through String.length: exactly 1000 passes, 1001 fails.
        if (messageText.length > 1000) {
            return Result.failure(Exception("Message too long (max 1000 characters)"))
        }
        
        return try {
            Logger.d("📍 Sending message to: $friendId")
            
            val request = SendMessagePayload(
                receiverId = friendId,
                message = messageText
            )
            
            val response = apiClient.api.sendMessage(request)
            
            // Needs both the success flag and a non-null id. A success with a null id falls to the
            // else branch and reports response.error or the default text.
            if (response.success && response.messageId != null) {
                Logger.i("✅ Message sent: ${response.messageId}")
                
                // Reload messages to show new message
                loadMessages(friendId)
                
                Result.success(response.messageId)
            } else {
                Logger.e("❌ Failed to send message: ${response.error}")
                Result.failure(Exception(response.error ?: "Failed to send message"))
            }
            
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            // Example: a 403 gives "Not friends with this user", while a 500 gives "Failed to send
            // message: " followed by the body, which reads "null" when there is none.
            val friendlyMessage = when (e.code()) {
                403 -> "Not friends with this user"
                404 -> "User not found"
                422 -> "Message too long (max 1000 characters)"
                else -> "Failed to send message: $errorBody"
            }
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception(friendlyMessage))
            
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error sending message: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Mark messages as read
     */
    suspend fun markAsRead(friendId: String): Result<Unit> {
        return try {
            Logger.d("📍 Marking messages as read for: $friendId")
            
            val request = MarkReadPayload(friendId = friendId)
            val response = apiClient.api.markMessagesAsRead(request)
            
            if (response.success) {
                Logger.i("✅ Messages marked as read")
                
                // Reload conversations to update unread count
                loadConversations()
                
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to mark as read: ${response.message}")
                Result.failure(Exception(response.message ?: "Failed to mark as read"))
            }
            
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to mark as read"))
            
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error marking as read: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Get unread count
     */
    @Throws(IOException::class)
    suspend fun loadUnreadCount(): Result<Int> {
        return try {
            Logger.d("📍 Loading unread count...")
            
            val response = apiClient.api.getUnreadCount()
            
            if (response.success) {
                // Replaces any count that loadConversations summed earlier.
                _unreadCount.value = response.count
                
                Logger.i("✅ Unread count: ${response.count}")
                Result.success(response.count)
            } else {
                Logger.e("❌ Failed to get unread count")
                Result.failure(Exception("Failed to get unread count"))
            }
            
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to get unread count"))
            
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error getting unread count: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Convenience aliases
     */
    suspend fun getConversations(): Result<List<Conversation>> = loadConversations()
    
    suspend fun getMessages(friendId: String): Result<List<Message>> = loadMessages(friendId)

    suspend fun markMessagesAsRead(friendId: String): Result<Unit> = markAsRead(friendId)
    
    /**
     * Get conversation with specific friend
     */
    fun getConversation(friendId: String): Conversation? {
        // Reads only the cached list, with no network call. It returns the first match, or null if
        // the list has not been loaded or the friend is absent.
        return _conversations.value.find { it.friendId == friendId }
    }
    
    /**
     * Clear current messages
     */
    fun clearCurrentMessages() {
        // Does not stop a loadMessages already in flight. A load that finishes later will fill the
        // list again.
        _currentMessages.value = emptyList()
    }
    
    companion object {
        /**
         * Volatile makes a write by one thread visible to the unlocked first read in another
         * thread.
         */
        @Volatile
        private var INSTANCE: MessagingManager? = null
        
        fun getInstance(context: Context): MessagingManager {
            // Checked twice: the second check inside the lock stops two racing threads from each
            // creating an instance. Once the instance exists, the context passed on later calls is
            // ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: MessagingManager(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }
    }
}
