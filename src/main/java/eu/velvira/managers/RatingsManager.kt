/*
 * Wraps the API client's ratings calls in suspend functions that return Result values, and keeps
 * fetched rating lists in memory, published as a StateFlow. Loading ratings stores the list under
 * a key built from item type and id. Rating or deleting an item drops that key, so observers stop
 * seeing a stale list until it is loaded again. Every call rethrows coroutine cancellation and
 * turns other exceptions and unsuccessful responses into failures.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.DeleteRatingRequest
import eu.velvira.api.RateItemRequest
import eu.velvira.api.Rating
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class RatingsManager(private val context: Context) {
    /**
     * Each manager builds its own client from the given context.
     */
    private val apiClient = ApiClient(context)

    // Cache ratings per item (key: "itemType_itemId")
    private val _ratingsCache = MutableStateFlow<Map<String, List<Rating>>>(emptyMap())
    /**
     * Writers always assign a new map, so collectors are notified of each change.
     */
    val ratingsCache: StateFlow<Map<String, List<Rating>>> = _ratingsCache.asStateFlow()

    /**
     * On success, returns the server's average with the list; a missing list becomes empty in both
     * the cache and the result, e.g. type "book", id "7" is stored under "book_7".
     */
    suspend fun getRatings(itemType: String, itemId: String): Result<Pair<Double, List<Rating>>> {
        return try {
            val response = apiClient.api.getRatings(itemType, itemId)
            if (response.success) {
                val cacheKey = "${itemType}_${itemId}"
                // A copy is assigned back because mutating the current map in place would not make
                // the StateFlow emit.
                val currentCache = _ratingsCache.value.toMutableMap()
                currentCache[cacheKey] = response.ratings ?: emptyList()
                _ratingsCache.value = currentCache
                Result.success(Pair(response.ratingAvg, response.ratings ?: emptyList()))
            } else {
                Result.failure(Exception("Failed to load ratings"))
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine actually stops instead of reporting a
            // failed Result.
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    /**
     * Not cached; a successful response may carry a null rating.
     */
    suspend fun getMyRating(itemType: String, itemId: String): Result<Rating?> {
        return try {
            val response = apiClient.api.getMyRating(itemType, itemId)
            if (response.success) {
                Result.success(response.rating)
            } else {
                Result.failure(Exception("Failed to get my rating"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    suspend fun rateItem(itemType: String, itemId: String, rating: Int, review: String? = null): Result<Unit> {
        return try {
            val request = RateItemRequest(
                itemType = itemType,
                itemId = itemId,
                rating = rating,
                review = review
            )
            val response = apiClient.api.rateItem(request)
            if (response.success) {
                // The stored list is removed rather than updated, so the next getRatings fetches
                // the new list and average.
                val cacheKey = "${itemType}_${itemId}"
                val currentCache = _ratingsCache.value.toMutableMap()
                currentCache.remove(cacheKey)
                _ratingsCache.value = currentCache
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to rate item"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    suspend fun deleteRating(itemType: String, itemId: String): Result<Unit> {
        return try {
            val request = DeleteRatingRequest(
                itemType = itemType,
                itemId = itemId
            )
            val response = apiClient.api.deleteRating(request)
            if (response.success) {
                val cacheKey = "${itemType}_${itemId}"
                val currentCache = _ratingsCache.value.toMutableMap()
                // As in rateItem, the entry is invalidated only after the server confirms.
                currentCache.remove(cacheKey)
                _ratingsCache.value = currentCache
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to delete rating"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    fun clearCache() {
        // Emits an empty map; later reads must go through getRatings to fill it again.
        _ratingsCache.value = emptyMap()
    }
}
