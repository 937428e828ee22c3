/*
 * Fetches statistics from a remote API through one client, running each request on the IO
 * dispatcher so callers can suspend from the main thread. The two platform-wide calls return the
 * response, or null on any exception. The user, leaderboard and motorcycle calls wrap their data
 * in a Result instead. A response whose success flag is false becomes a generic failure, an HTTP
 * error becomes a failure whose message carries the error body or status code, and any other
 * exception is returned as the failure itself. The only state shared across calls is that client.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.LeaderboardEntry
import eu.velvira.api.MotorcycleStats
import eu.velvira.api.StatisticsResponse
import eu.velvira.api.UserStats
import eu.velvira.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * STATISTICS MANAGER
 * Handles fetching statistics from the API
 */
class StatisticsManager(context: Context) {

    /**
     * Built once from the context given to the constructor; every fetch below goes through its api
     * property.
     */
    private val apiClient = ApiClient(context)

    /**
     * Get platform statistics
     */
    suspend fun getPlatformStatistics(): StatisticsResponse? = withContext(Dispatchers.IO) {
        try {
            Logger.d("StatisticsManager: Fetching platform statistics")
            // Any exception from this call, whether HTTP or network, is caught below and turned
            // into null, so a null result does not say which failure happened.
            val response = apiClient.api.getPlatformStatistics()
            Logger.d("StatisticsManager: Successfully fetched statistics")
            response
        } catch (e: Exception) {
            Logger.e("StatisticsManager: Error fetching platform statistics", e)
            null
        }
    }

    /**
     * Get public statistics
     */
    suspend fun getPublicStatistics(): StatisticsResponse? = withContext(Dispatchers.IO) {
        try {
            Logger.d("StatisticsManager: Fetching public statistics")
            // Same pattern as the platform call: the response is returned as received, and any
            // thrown exception becomes null.
            val response = apiClient.api.getPublicStatistics()
            Logger.d("StatisticsManager: Successfully fetched public statistics")
            response
        } catch (e: Exception) {
            Logger.e("StatisticsManager: Error fetching public statistics", e)
            null
        }
    }

    /**
     * Get user statistics from API
     * @param userId Optional user ID, if null returns current user stats
     * @return Result with UserStats
     */
    suspend fun getUserStatistics(userId: String? = null): Result<UserStats> = withContext(Dispatchers.IO) {
        try {
            Logger.d("StatisticsManager: Fetching user statistics for user: ${userId ?: "current"}")
            // userId is passed to the API call unchanged, including null; only the log line swaps
            // null for "current".
            val response = apiClient.api.getUserStatistics(userId)

            // A response that arrives but carries success false becomes a failure with a fixed
            // message, and the statistics field is read only when success is true.
            if (response.success) {
                Logger.i("✅ User statistics fetched successfully")
                Result.success(response.statistics)
            } else {
                val error = "Failed to fetch user statistics"
                Logger.e("❌ $error")
                Result.failure(Exception(error))
            }
        } catch (e: HttpException) {
            // The error body is read as a string; if the response or its body is absent, the
            // message ends in null, as in "Failed to fetch user statistics: null".
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to fetch user statistics: $errorBody"))
        } catch (e: Exception) {
            Logger.e("StatisticsManager: Error fetching user statistics", e)
            // Exceptions other than HTTP errors are returned as they are, so callers see the
            // original type and message.
            Result.failure(e)
        }
    }

    /**
     * Get leaderboard for various categories
     * @param type Leaderboard type (default: "distance")
     * @param limit Number of entries to return (default: 50)
     */
    suspend fun getLeaderboard(type: String = "distance", limit: Int = 50): Result<List<LeaderboardEntry>> = withContext(Dispatchers.IO) {
        try {
            Logger.d("StatisticsManager: Fetching leaderboard (type: $type, limit: $limit)")
            // type and limit go to the API without checks; with the defaults this asks for 50
            // "distance" entries.
            val response = apiClient.api.getLeaderboard(type, limit)

            if (response.success) {
                Logger.i("✅ Leaderboard fetched successfully (${response.leaderboard.size} entries)")
                Result.success(response.leaderboard)
            } else {
                val error = "Failed to fetch leaderboard"
                Logger.e("❌ $error")
                Result.failure(Exception(error))
            }
        } catch (e: HttpException) {
            // As in the user call, the failure message carries the raw error body text, or null
            // when there is none.
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to fetch leaderboard: $errorBody"))
        } catch (e: Exception) {
            Logger.e("StatisticsManager: Error fetching leaderboard", e)
            Result.failure(e)
        }
    }

    /**
     * Get statistics for a specific motorcycle
     * @param motorcycleId The ID of the motorcycle
     * @return Result with MotorcycleStats
     */
    suspend fun getMotorcycleStatistics(motorcycleId: String): Result<MotorcycleStats> = withContext(Dispatchers.IO) {
        try {
            Logger.d("StatisticsManager: Fetching statistics for motorcycle: $motorcycleId")
            // motorcycleId is passed without checks, so an empty or unknown ID is left for the
            // server to reject.
            val response = apiClient.api.getMotorcycleStatistics(motorcycleId)

            if (response.success) {
                Logger.i("✅ Motorcycle statistics fetched successfully")
                Result.success(response.stats)
            } else {
                val error = "Failed to fetch motorcycle statistics"
                Logger.e("❌ $error")
                Result.failure(Exception(error))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            // Unlike the user and leaderboard calls, this failure message carries the status code,
            // as in "Failed to fetch motorcycle statistics: HTTP 404", while the error body only
            // goes to the log.
            Result.failure(Exception("Failed to fetch motorcycle statistics: HTTP ${e.code()}"))
        } catch (e: Exception) {
            Logger.e("StatisticsManager: Error fetching motorcycle statistics", e)
            Result.failure(e)
        }
    }

    /**
     * Get statistics for all motorcycles
     */
    suspend fun getAllMotorcyclesStatistics(): Result<List<MotorcycleStats>> = withContext(Dispatchers.IO) {
        try {
            Logger.d("StatisticsManager: Fetching all motorcycles statistics")
            // Placeholder: no API call yet, always returns an empty list
            Logger.w("getAllMotorcyclesStatistics API not implemented yet")
            Result.success(emptyList())
        } catch (e: Exception) {
            Logger.e("❌ Failed to fetch all motorcycles statistics", e)
            Result.failure(e)
        }
    }
}
