/*
 * Loads forum categories, threads and replies from the server through the API client, keeps the
 * latest lists in state flows for observers, and also hands each outcome back to the caller as a
 * Result. Creating or deleting a thread or reply calls the server and then reloads the affected
 * list, so the flows follow the change. loadThreads records the category that deleteThread later
 * reloads. Only the category and thread loads toggle the loading flag. HTTP errors become short
 * messages, coroutine cancellation is rethrown, and other exceptions are returned as failures.
 */
package eu.velvira.managers

import android.content.Context

import eu.velvira.api.ApiClient
import eu.velvira.api.CreateReplyRequest
import eu.velvira.api.CreateThreadRequest
import eu.velvira.data.ForumCategory
import eu.velvira.api.ForumReply
import eu.velvira.api.ForumThread
import eu.velvira.util.Logger

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import retrofit2.HttpException

/**
 * Building this class directly gives a second set of flows, separate from the shared instance
 * returned by getInstance.
 */
class ForumManager(private val context: Context) {

    /**
     * Each manager makes its own client from the context it was given.
     */
    private val apiClient = ApiClient(context)

    // ✅ StateFlows for reactive UI
    private val _categories = MutableStateFlow<List<ForumCategory>>(emptyList())
    val categories: StateFlow<List<ForumCategory>> = _categories.asStateFlow()

    private val _threads = MutableStateFlow<List<ForumThread>>(emptyList())
    /**
     * Written by every loadThreads call before its request is sent, so it holds the last category
     * asked for even when that load failed; null stands for a load with no category.
     */
    @Volatile
    private var currentCategoryId: String? = null
    val threads: StateFlow<List<ForumThread>> = _threads.asStateFlow()

    private val _currentReplies = MutableStateFlow<List<ForumReply>>(emptyList())
    val currentReplies: StateFlow<List<ForumReply>> = _currentReplies.asStateFlow()

    /**
     * Overlapping loads share this flag, so the first one to finish sets it to false while the
     * other is still running.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    // ============ CATEGORIES ============

    suspend fun loadCategories(): Result<List<ForumCategory>> {
        try {
            _isLoading.value = true
            Logger.d("📍 ForumManager: Loading categories...")

            // Retrofit suspend calls throw HttpException for non-2xx responses, which the first
            // catch handles.
            val response = apiClient.api.getForumCategories()
            // When success is false, the categories flow keeps its previous list.
            return if (response.success) {
                _categories.value = response.categories
                Logger.i("✅ Loaded ${response.categories.size} categories")
                Result.success(response.categories)
            } else {
                Logger.e("❌ Failed to load categories")
                Result.failure(Exception("Failed to load categories"))
            }
        } catch (e: HttpException) {
            // The error body is read only for the log; the caller gets a generic message.
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            return Result.failure(Exception("Failed to load categories"))
        } catch (e: Exception) {
            // CancellationException is a subclass of Exception, so without this rethrow the catch
            // would swallow cancellation and return a failure instead.
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading categories: ${e.message}", e)
            return Result.failure(e)
        } finally {
            // Runs on success, failure, early return and cancellation alike, so the flag cannot
            // stay true after the call ends.
            _isLoading.value = false
        }
    }

    // ============ THREADS ============

    suspend fun loadThreads(categoryId: String?, page: Int = 1, limit: Int = 20): Result<List<ForumThread>> {
        try {
            _isLoading.value = true
            currentCategoryId = categoryId
            Logger.d("📍 Loading threads (category: $categoryId, page: $page)...")

            // A null categoryId is passed to the API unchanged.
            val response = apiClient.api.getForumThreads(categoryId, page, limit)
            return if (response.success) {
                // Each page replaces the whole list, so loading page 2 drops page 1 rather than
                // appending to it.
                _threads.value = response.threads
                Logger.i("✅ Loaded ${response.threads.size} threads")
                Result.success(response.threads)
            } else {
                Logger.e("❌ Failed to load threads")
                Result.failure(Exception("Failed to load threads"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            return Result.failure(Exception("Failed to load threads"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading threads: ${e.message}", e)
            return Result.failure(e)
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Returns the thread only to the caller and changes no flow or the loading flag.
     */
    suspend fun getThread(threadId: String): Result<ForumThread> {
        try {
            Logger.d("📍 Loading thread: $threadId")

            val response = apiClient.api.getForumThread(threadId)
            return if (response.success) {
                Logger.i("✅ Loaded thread detail")
                Result.success(response.thread)
            } else {
                Logger.e("❌ Failed to load thread")
                Result.failure(Exception("Failed to load thread"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            return Result.failure(Exception("Failed to load thread"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading thread: ${e.message}", e)
            return Result.failure(e)
        }
    }

    // ============ REPLIES ============

    suspend fun loadReplies(threadId: String, page: Int = 1, limit: Int = 50): Result<List<ForumReply>> {
        try {
            Logger.d("📍 Loading replies for thread: $threadId")

            val response = apiClient.api.getForumReplies(threadId, page, limit)
            return if (response.success) {
                // The flow holds replies from the last thread loaded, whichever it was, and it is
                // not tagged with its threadId.
                _currentReplies.value = response.replies
                Logger.i("✅ Loaded ${response.replies.size} replies")
                Result.success(response.replies)
            } else {
                Logger.e("❌ Failed to load replies")
                Result.failure(Exception("Failed to load replies"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            return Result.failure(Exception("Failed to load replies"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading replies: ${e.message}", e)
            return Result.failure(e)
        }
    }

    // ============ CREATE THREAD ============

    suspend fun createThread(categoryId: String, title: String, content: String): Result<String> {
        try {
            // isBlank rejects whitespace-only text, so "   " fails here without a network call.
            if (title.isBlank() || content.isBlank()) {
                return Result.failure(Exception("Title and content are required"))
            }

            Logger.d("📍 Creating thread in category: $categoryId")

            val request = CreateThreadRequest(categoryId, title, content)
            val response = apiClient.api.createForumThread(request)

            // An id of "" counts as failure even when success is true.
            if (!response.success || response.thread.id.isEmpty()) {
                Logger.e("❌ Failed to create thread")
                return Result.failure(Exception("Failed to create thread"))
            }

            Logger.i("✅ Thread created: ${response.thread.id}")

            // ✅ Refresh threads in this category
            loadThreads(categoryId)

            return Result.success(response.thread.id)
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            // Example: a 422 returns "Title or content too long". A 500 with no error body gives
            // "Failed to create thread: null", because a null body is inserted into the string as
            // the text null.
            val friendlyMessage = when (e.code()) {
                401 -> "Please login to create threads"
                403 -> "You don't have permission to create threads"
                422 -> "Title or content too long"
                else -> "Failed to create thread: $errorBody"
            }
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            return Result.failure(Exception(friendlyMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error creating thread: ${e.message}", e)
            return Result.failure(e)
        }
    }

    // ============ CREATE REPLY ============

    suspend fun postReply(threadId: String, content: String): Result<String> {
        try {
            if (content.isBlank()) {
                return Result.failure(Exception("Reply content is required"))
            }

            Logger.d("📍 Posting reply to thread: $threadId")

            val request = CreateReplyRequest(threadId, content)
            val response = apiClient.api.createForumReply(request)

            // A missing replyId is a failure even with success true. The server's message is used
            // when present, and the default text otherwise.
            if (!response.success || response.replyId == null) {
                Logger.e("❌ Failed to post reply: ${response.message}")
                return Result.failure(Exception(response.message ?: "Failed to post reply"))
            }

            Logger.i("✅ Reply posted: ${response.replyId}")

            // ✅ Refresh replies for this thread
            loadReplies(threadId)

            return Result.success(response.replyId)
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            val friendlyMessage = when (e.code()) {
                401 -> "Please login to post replies"
                403 -> "Thread is locked"
                422 -> "Reply too long"
                else -> "Failed to post reply: $errorBody"
            }
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            return Result.failure(Exception(friendlyMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error posting reply: ${e.message}", e)
            return Result.failure(e)
        }
    }

    // ============ DELETE THREAD ============

    suspend fun deleteThread(threadId: String): Result<Unit> {
        // Unlike the other write calls, this one checks no input before the request.
        try {
            Logger.d("📍 Deleting thread: $threadId")

            val response = apiClient.api.deleteForumThread(threadId)

            if (!response.success) {
                Logger.e("❌ Failed to delete thread: ${response.message}")
                return Result.failure(Exception(response.message ?: "Failed to delete thread"))
            }

            Logger.i("✅ Thread deleted")

            // ✅ Refresh the thread list
            loadThreads(currentCategoryId)

            return Result.success(Unit)
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            // A 401 here falls into the else branch and includes the raw error body.
            val friendlyMessage = when (e.code()) {
                403 -> "You can only delete your own threads"
                404 -> "Thread not found"
                else -> "Failed to delete thread: $errorBody"
            }
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            return Result.failure(Exception(friendlyMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error deleting thread: ${e.message}", e)
            return Result.failure(e)
        }
    }

    // ============ DELETE REPLY ============

    suspend fun deleteReply(replyId: String, threadId: String): Result<Unit> {
        try {
            Logger.d("📍 Deleting reply: $replyId")

            // Only the replyId is sent to the server; threadId is used only for the reload after
            // it.
            val response = apiClient.api.deleteForumReply(replyId)

            if (!response.success) {
                Logger.e("❌ Failed to delete reply: ${response.message}")
                return Result.failure(Exception(response.message ?: "Failed to delete reply"))
            }

            Logger.i("✅ Reply deleted")

            // ✅ Refresh replies
            loadReplies(threadId)

            return Result.success(Unit)
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            val friendlyMessage = when (e.code()) {
                403 -> "You can only delete your own replies"
                404 -> "Reply not found"
                else -> "Failed to delete reply: $errorBody"
            }
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            return Result.failure(Exception(friendlyMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error deleting reply: ${e.message}", e)
            return Result.failure(e)
        }
    }

    /**
     * Clears the replies flow at once, with no network call; the next loadReplies fills it again.
     */
    fun clearReplies() {
        _currentReplies.value = emptyList()
    }

    /**
     * Holds the one shared manager for the process.
     */
    companion object {
        @Volatile
        private var instance: ForumManager? = null

        fun getInstance(context: Context): ForumManager {
            // Double-checked locking: the volatile read avoids locking once the instance exists,
            // and the second check inside synchronized stops two threads that both saw null from
            // each creating a manager.
            return instance ?: synchronized(this) {
                // The application context is stored so the shared manager does not hold an
                // Activity. Contexts passed in after the first call are ignored.
                instance ?: ForumManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
