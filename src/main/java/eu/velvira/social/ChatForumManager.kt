/*
 * Talks to a remote JSON HTTP API for chat conversations, chat messages and forum content, and
 * keeps local caches whose snapshots are published through StateFlows for the UI to observe.
 * startChatService loads the conversation list and then starts a loop that polls each conversation
 * for messages newer than the last cached one. Send, load and poll paths all write the shared
 * per-conversation message map under its own lock, and then publish a copied list. Every network
 * call goes through apiGet or apiPost, which attach the stored bearer token and turn the response
 * into a success flag plus body text. cleanup cancels the whole scope, so fire-and-forget calls
 * stop working after it.
 */
package eu.velvira.social

import android.content.Context

import eu.velvira.data.ChatMessage
import eu.velvira.data.Conversation
import eu.velvira.data.ConversationType
import eu.velvira.data.ForumCategory
import eu.velvira.data.ForumPost
import eu.velvira.data.ForumThread
import eu.velvira.data.MessageType
import eu.velvira.data.TypingIndicator
import eu.velvira.util.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList

class ChatForumManager(private val context: Context) {
    /**
     * SupervisorJob keeps one failed child coroutine, such as a typing-indicator post, from
     * cancelling the polling loop or the scope itself.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * ignoreUnknownKeys lets responses carry fields that the data classes lack without failing the
     * decode.
     */
    private val json = Json { ignoreUnknownKeys = true; prettyPrint = false }
    
    /**
     * The copy-on-write list lets the polling loop iterate a stable snapshot while
     * startConversation or loadConversations change the list from other coroutines.
     */
    private val conversations: MutableList<Conversation> = CopyOnWriteArrayList()
    /**
     * This is a plain map, so every read and write below is wrapped in synchronized(messages).
     */
    private val messages = mutableMapOf<String, MutableList<ChatMessage>>()
    /**
     * Holds only the most recently loaded page of threads, which is replaced on each
     * loadForumThreads call.
     */
    private val forumThreads = mutableListOf<ForumThread>()
    
    private val _conversationList = MutableStateFlow<List<Conversation>>(emptyList())
    val conversationList: StateFlow<List<Conversation>> = _conversationList
    
    /**
     * Shows the message list of whichever conversation was last loaded, sent to, or found to have
     * new messages while polling.
     */
    private val _currentMessages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val currentMessages: StateFlow<List<ChatMessage>> = _currentMessages
    
    private val _forumCategories = MutableStateFlow<List<ForumCategory>>(emptyList())
    val forumCategories: StateFlow<List<ForumCategory>> = _forumCategories
    
    private val _forumThreadList = MutableStateFlow<List<ForumThread>>(emptyList())
    val forumThreadList: StateFlow<List<ForumThread>> = _forumThreadList
    
    private val _typingUsers = MutableStateFlow<List<TypingIndicator>>(emptyList())
    val typingUsers: StateFlow<List<TypingIndicator>> = _typingUsers
    
    private var pollingJob: Job? = null
    /**
     * The delay runs after each full pass, so the real period is the pass duration plus 3 seconds.
     */
    private val pollingIntervalMs = 3000L
    
    fun startChatService() {
        Logger.i("Starting chat service")
        // Conversations load before polling starts so the first pass has ids to query.
        // loadConversations catches its own errors, so polling starts even when that load fails.
        scope.launch {
            try {
                loadConversations()
                startMessagePolling()
            } catch (e: Exception) {
                Logger.e("Failed to start chat service", e)
            }
        }
    }
    
    fun stopChatService() {
        Logger.i("Stopping chat service")
        // Only the polling loop stops and the scope stays alive, so startChatService can be called
        // again later.
        pollingJob?.cancel()
    }
    
    private suspend fun loadConversations() {
        try {
            val response = apiGet("/api/v1/chat/conversations")
            if (response.isSuccess) {
                val convList = json.decodeFromString<List<Conversation>>(response.body)
                // On a non-success response this step is skipped and the previous list and flow
                // stay as they were.
                conversations.clear()
                conversations.addAll(convList)
                _conversationList.value = conversations.toList()
                Logger.i("Loaded ${convList.size} conversations")
            }
        } catch (e: Exception) {
            Logger.e("Failed to load conversations", e)
        }
    }
    
    suspend fun loadMessages(conversationId: String, limit: Int = 50): List<ChatMessage> {
        return withContext(Dispatchers.IO) {
            try {
                val response = apiGet("/api/v1/chat/messages?conversationId=$conversationId&limit=$limit")
                if (response.isSuccess) {
                    val messageList = json.decodeFromString<List<ChatMessage>>(response.body)
                    // Replaces the cached list for this conversation wholesale. Later sends and
                    // polls append to this fresh list.
                    synchronized(messages) { messages[conversationId] = messageList.toMutableList() }
                    _currentMessages.value = messageList
                    Logger.i("Loaded ${messageList.size} messages for conversation $conversationId")
                    messageList
                } else {
                    // A non-success status leaves both the cache and currentMessages unchanged.
                    emptyList()
                }
            } catch (e: Exception) {
                Logger.e("Failed to load messages", e)
                emptyList()
            }
        }
    }
    
    suspend fun sendMessage(
        conversationId: String,
        message: String,
        messageType: MessageType = MessageType.TEXT,
        attachmentUrl: String? = null,
        replyToMessageId: String? = null
    ): ChatMessage? {
        return withContext(Dispatchers.IO) {
            try {
                val payload = mapOf(
                    "conversationId" to conversationId,
                    "message" to message,
                    "messageType" to messageType.name,
                    "attachmentUrl" to attachmentUrl,
                    "replyToMessageId" to replyToMessageId
                )
                val response = apiPost("/api/v1/chat/messages", payload)
                if (response.isSuccess) {
                    val sent = json.decodeFromString<ChatMessage>(response.body)
                    // getOrPut creates the list if this conversation was never loaded. Appending
                    // keeps the sent message last, so its timestamp becomes the next poll's since
                    // value.
                    synchronized(messages) { messages.getOrPut(conversationId) { mutableListOf() }.add(sent) }
                    // The list is copied inside the lock so the flow holds a snapshot rather than
                    // the live mutable list.
                    _currentMessages.value = synchronized(messages) { messages[conversationId]?.toList() } ?: emptyList()
                    sent
                } else {
                    null
                }
            } catch (e: Exception) {
                Logger.e("Failed to send message", e)
                null
            }
        }
    }
    
    /**
     * Fire-and-forget: failures are only logged, and the caller is never told.
     */
    fun sendTypingIndicator(conversationId: String) {
        scope.launch {
            try {
                apiPost("/api/v1/chat/typing", mapOf("conversationId" to conversationId))
            } catch (e: Exception) {
                Logger.e("Failed to send typing indicator", e)
            }
        }
    }
    
    fun markAsRead(conversationId: String, messageIds: List<String>) {
        scope.launch {
            try {
                apiPost(
                    "/api/v1/chat/read",
                    mapOf("conversationId" to conversationId, "messageIds" to messageIds)
                )
            } catch (e: Exception) {
                Logger.e("Failed to mark messages as read", e)
            }
        }
    }
    
    suspend fun startConversation(participantIds: List<String>, type: ConversationType): Conversation? {
        return withContext(Dispatchers.IO) {
            try {
                val payload = mapOf("participantIds" to participantIds, "type" to type.name)
                val response = apiPost("/api/v1/chat/conversations", payload)
                if (response.isSuccess) {
                    val conversation = json.decodeFromString<Conversation>(response.body)
                    // The new conversation is appended, so the next polling pass includes it with
                    // since=0 until messages are cached for it.
                    conversations.add(conversation)
                    _conversationList.value = conversations.toList()
                    conversation
                } else {
                    null
                }
            } catch (e: Exception) {
                Logger.e("Failed to start conversation", e)
                null
            }
        }
    }
    
    private fun startMessagePolling() {
        // Cancelling any earlier loop first keeps repeated starts from running two polling loops
        // at once.
        pollingJob?.cancel()
        pollingJob = scope.launch {
            // isActive is checked once per pass, and delay is also a cancellation point, so
            // stopChatService ends the loop within one pass.
            while (isActive) {
                try {
                    for (conversation in conversations) {
                        // Uses the timestamp of the last cached message, or 0 when none is cached.
                        // For example, if the last cached message has timestamp 1700, the request
                        // asks for since=1700.
                        val lastMessageTime = synchronized(messages) { messages[conversation.id]?.lastOrNull()?.timestamp } ?: 0L
                        val response = apiGet("/api/v1/chat/messages/new?conversationId=${conversation.id}&since=$lastMessageTime")
                        
                        if (response.isSuccess) {
                            val newMessages = json.decodeFromString<List<ChatMessage>>(response.body)
                            if (newMessages.isNotEmpty()) {
                                // New messages are appended in the order the server returns them,
                                // and the last one sets the next since value.
                                synchronized(messages) { messages.getOrPut(conversation.id) { mutableListOf() }.addAll(newMessages) }
                                _currentMessages.value = synchronized(messages) { messages[conversation.id]?.toList() } ?: emptyList()
                                Logger.d("Received ${newMessages.size} new messages")
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.e("Polling error", e)
                }
                delay(pollingIntervalMs)
            }
        }
    }
    
    /**
     * There is no withContext here. apiGet switches to IO for the request, and decoding runs on
     * the caller's dispatcher.
     */
    suspend fun loadForumCategories() {
        try {
            val response = apiGet("/api/v1/forum/categories")
            if (response.isSuccess) {
                val categories = json.decodeFromString<List<ForumCategory>>(response.body)
                _forumCategories.value = categories
                Logger.i("Loaded ${categories.size} forum categories")
            }
        } catch (e: Exception) {
            Logger.e("Failed to load forum categories", e)
        }
    }
    
    suspend fun loadForumThreads(categoryId: String, page: Int = 1, limit: Int = 20): List<ForumThread> {
        return withContext(Dispatchers.IO) {
            try {
                // page and limit are passed through unchanged, and forumThreads and the flow then
                // hold only this page.
                val response = apiGet("/api/v1/forum/threads?categoryId=$categoryId&page=$page&limit=$limit")
                if (response.isSuccess) {
                    val threads = json.decodeFromString<List<ForumThread>>(response.body)
                    forumThreads.clear()
                    forumThreads.addAll(threads)
                    _forumThreadList.value = threads
                    Logger.i("Loaded ${threads.size} forum threads")
                    threads
                } else {
                    emptyList()
                }
            } catch (e: Exception) {
                Logger.e("Failed to load forum threads", e)
                emptyList()
            }
        }
    }
    
    suspend fun loadForumPosts(threadId: String, page: Int = 1): List<ForumPost> {
        return withContext(Dispatchers.IO) {
            try {
                val response = apiGet("/api/v1/forum/posts?threadId=$threadId&page=$page")
                if (response.isSuccess) {
                    // Posts are only returned to the caller and are neither cached nor published
                    // to a flow.
                    val posts = json.decodeFromString<List<ForumPost>>(response.body)
                    Logger.i("Loaded ${posts.size} forum posts")
                    posts
                } else {
                    emptyList()
                }
            } catch (e: Exception) {
                Logger.e("Failed to load forum posts", e)
                emptyList()
            }
        }
    }
    
    suspend fun createForumThread(
        categoryId: String,
        title: String,
        content: String,
        tags: List<String> = emptyList()
    ): ForumThread? {
        return withContext(Dispatchers.IO) {
            try {
                val payload = mapOf(
                    "categoryId" to categoryId,
                    "title" to title,
                    "content" to content,
                    "tags" to tags
                )
                val response = apiPost("/api/v1/forum/threads", payload)
                if (response.isSuccess) {
                    // The created thread is not added to forumThreads or the flow, so callers must
                    // reload the threads to see it.
                    json.decodeFromString<ForumThread>(response.body)
                } else {
                    null
                }
            } catch (e: Exception) {
                Logger.e("Failed to create forum thread", e)
                null
            }
        }
    }
    
    suspend fun replyToThread(threadId: String, content: String, replyToPostId: String? = null): ForumPost? {
        return withContext(Dispatchers.IO) {
            try {
                val payload = mapOf(
                    "threadId" to threadId,
                    "content" to content,
                    "replyToPostId" to replyToPostId
                )
                val response = apiPost("/api/v1/forum/posts", payload)
                if (response.isSuccess) {
                    // Like thread creation, the reply is returned but not stored anywhere in this
                    // class.
                    json.decodeFromString<ForumPost>(response.body)
                } else {
                    null
                }
            } catch (e: Exception) {
                Logger.e("Failed to reply to thread", e)
                null
            }
        }
    }
    
    suspend fun likeForumPost(postId: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // The empty map is encoded as an empty JSON object body. Success is decided purely
                // by a 2xx status.
                apiPost("/api/v1/forum/posts/$postId/like", emptyMap<String, Any?>()).isSuccess
            } catch (e: Exception) {
                Logger.e("Failed to like forum post", e)
                false
            }
        }
    }
    
    suspend fun searchForum(query: String): List<ForumThread> {
        return withContext(Dispatchers.IO) {
            try {
                // The query is URL-encoded as UTF-8, so for example a space becomes '+'. Results
                // are returned but not stored.
                val response = apiGet("/api/v1/forum/search?q=${URLEncoder.encode(query, "UTF-8")}")
                if (response.isSuccess) {
                    json.decodeFromString<List<ForumThread>>(response.body)
                } else {
                    emptyList()
                }
            } catch (e: Exception) {
                Logger.e("Failed to search forum", e)
                emptyList()
            }
        }
    }
    
    /**
     * Reading responseCode sends the request. Network or IO exceptions are not caught here and
     * propagate to the calling method's catch.
     */
    private suspend fun apiGet(endpoint: String): ApiResponse {
        return withContext(Dispatchers.IO) {
            val connection = URL("https://api.velvira.example$endpoint").openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "GET"
                connection.setRequestProperty("Accept", "application/json")
                // The Authorization header is added only when a token is stored. Without one, the
                // request is sent with no credentials.
                getAuthToken()?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
                val code = connection.responseCode
                // Statuses 200 to 299 read the normal stream and all others read errorStream,
                // which can be null and then yields an empty body.
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
                ApiResponse(code in 200..299, body)
            } finally {
                // The connection is disconnected in finally, so it is released even when reading
                // the body throws.
                connection.disconnect()
            }
        }
    }
    
    private suspend fun apiPost(endpoint: String, payload: Any): ApiResponse {
        return withContext(Dispatchers.IO) {
            val connection = URL("https://api.velvira.example$endpoint").openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                // doOutput must be set before outputStream is requested. use() closes the stream
                // before responseCode is read.
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Accept", "application/json")
                getAuthToken()?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
                // Map payloads are sent as JSON objects, anything else as its string form
                val requestBody = if (payload is Map<*, *>) JSONObject(payload).toString() else payload.toString()
                connection.outputStream.use { it.write(requestBody.toByteArray(Charsets.UTF_8)) }
                val code = connection.responseCode
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
                ApiResponse(code in 200..299, body)
            } finally {
                connection.disconnect()
            }
        }
    }
    
    /**
     * A new storage object is built on every request, so the token is read fresh each time and a
     * replaced token is used at once.
     */
    private fun getAuthToken(): String? {
        val tokenStorage = eu.velvira.auth.SecureTokenStorage(context)
        return tokenStorage.getToken()
    }
    
    fun cleanup() {
        stopChatService()
        // After the scope is cancelled, launch-based methods such as sendTypingIndicator and
        // markAsRead no longer run, so this instance cannot be restarted.
        scope.cancel()
    }
}
