/*
 * Wraps the comment endpoints of ApiClient in suspend functions that turn each response into a
 * Result, so the only exception that escapes is coroutine cancellation. getComments stores each
 * fetched list in a StateFlow map keyed by item type and id. addComment drops that item's entry so
 * observers see it disappear until the next fetch, and clearCache empties the whole map. The edit,
 * like, delete and count calls leave the cache untouched. Every cache change copies the map and
 * assigns a new one, so collectors receive a fresh value.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.AddCommentRequest
import eu.velvira.api.ApiClient
import eu.velvira.api.Comment
import eu.velvira.api.EditCommentRequest
import eu.velvira.api.LikeCommentRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Manager for comments functionality
 * Handles API calls, caching, and state management
 */
class CommentsManager(private val context: Context) {

    /**
     * Each manager builds its own ApiClient from the context it was given.
     */
    private val apiClient = ApiClient(context)

    // Cache for comments: "itemType_itemId" -> List<Comment>
    private val _commentsCache = MutableStateFlow<Map<String, List<Comment>>>(emptyMap())
    /**
     * Read-only view of the cache that UI code can collect, while writes stay inside this class.
     */
    val commentsCache: StateFlow<Map<String, List<Comment>>> = _commentsCache.asStateFlow()

    /**
     * Get comments for a specific item
     */
    suspend fun getComments(
        itemType: String,
        itemId: String,
        limit: Int = 20,
        offset: Int = 0
    ): Result<List<Comment>> {
        return try {
            // limit and offset pass straight to the API, and the defaults request the first 20
            // comments.
            val response = apiClient.api.getComments(itemType, itemId, limit, offset)
            if (response.success) {
                // Update cache
                val cacheKey = "${itemType}_$itemId"
                // With itemType "post" and itemId "42" the key is "post_42". Loading offset 20
                // replaces the list stored for offset 0 rather than appending to it.
                val currentCache = _commentsCache.value.toMutableMap()
                currentCache[cacheKey] = response.comments
                // Assigning a new map makes the StateFlow emit. Mutating the old map in place
                // would not notify collectors.
                _commentsCache.value = currentCache

                Result.success(response.comments)
            } else {
                // This failure carries a fixed message because the response message is not read
                // here, unlike in addComment.
                Result.failure(Exception("Failed to load comments"))
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that coroutine cancellation still propagates. Wrapping
            // it in a Result would let a cancelled caller carry on.
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    /**
     * Add a new comment
     */
    suspend fun addComment(
        itemType: String,
        itemId: String,
        commentText: String
    ): Result<Comment> {
        return try {
            val request = AddCommentRequest(itemType, itemId, commentText)
            val response = apiClient.api.addComment(request)

            // A successful response without a comment object also counts as failure.
            if (response.success && response.comment != null) {
                // Invalidate cached comments for this item
                val cacheKey = "${itemType}_$itemId"
                val currentCache = _commentsCache.value.toMutableMap()
                // The entry is removed rather than updated with the new comment, so the cache does
                // not hold this item until getComments runs again.
                currentCache.remove(cacheKey) // Force refresh
                _commentsCache.value = currentCache

                Result.success(response.comment)
            } else {
                // The server's message is preferred, and the fixed text is used only when the
                // message is null.
                Result.failure(Exception(response.message ?: "Failed to add comment"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    /**
     * Edit an existing comment
     */
    suspend fun editComment(
        commentId: String,
        newText: String
    ): Result<Comment> {
        return try {
            val request = EditCommentRequest(commentId, newText)
            val response = apiClient.api.editComment(request)

            if (response.success && response.comment != null) {
                // Any cached list still shows the old text until it is fetched again.
                Result.success(response.comment)
            } else {
                Result.failure(Exception(response.message ?: "Failed to edit comment"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    /**
     * Toggle like on a comment
     */
    suspend fun toggleLike(commentId: String): Result<Int> {
        return try {
            val request = LikeCommentRequest(commentId)
            val response = apiClient.api.likeComment(request)

            if (response.success) {
                // Returns whatever likeCount the response reports, not a locally computed count.
                Result.success(response.likeCount)
            } else {
                Result.failure(Exception("Failed to toggle like"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    /**
     * Delete a comment
     */
    suspend fun deleteComment(commentId: String): Result<Unit> {
        return try {
            val response = apiClient.api.deleteComment(commentId)

            if (response.success) {
                // Any cached list keeps the deleted comment until that item is fetched again.
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to delete comment"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    /**
     * Get comment count for an item
     */
    suspend fun getCommentCount(itemType: String, itemId: String): Result<Int> {
        return try {
            val response = apiClient.api.getCommentCount(itemType, itemId)

            if (response.success) {
                // On success the result is always 0, because only the success flag of this
                // response is read.
                Result.success(0) // count not available in BaseResponse
            } else {
                Result.failure(Exception("Failed to get comment count"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    /**
     * Clear the whole comments cache
     */
    fun clearCache() {
        // Removes every item's entry at once, and collectors receive an empty map.
        _commentsCache.value = emptyMap()
    }
}
