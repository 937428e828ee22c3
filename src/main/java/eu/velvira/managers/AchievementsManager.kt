/*
 * Keeps an in-memory cache of the achievement catalog, the user's achievement records and their
 * point total, fetched through ApiClient and exposed as read-only StateFlows. Each load replaces
 * its cached values only when the server reports success. Errors become Result.failure, but
 * coroutine cancellation is rethrown. checkUnlocks asks the server about a new unlock and, if
 * there is one, reloads the user records. The lookup methods read only the cache, so they return
 * null or zero until the matching load has succeeded.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.Achievement
import eu.velvira.api.ApiClient
import eu.velvira.api.UserAchievement
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Manager for achievements in Velvira.
 * Handles loading achievements, checking unlocks, and managing user progress.
 */
class AchievementsManager(private val context: Context) {

    private val apiClient = ApiClient(context)

    /**
     * Starts empty and is replaced as a whole by each successful loadAchievements.
     */
    private val _achievements = MutableStateFlow<List<Achievement>>(emptyList())
    val achievements: StateFlow<List<Achievement>> = _achievements.asStateFlow()

    private val _userAchievements = MutableStateFlow<List<UserAchievement>>(emptyList())
    val userAchievements: StateFlow<List<UserAchievement>> = _userAchievements.asStateFlow()

    /**
     * Set only together with _userAchievements, so both come from the same response.
     */
    private val _totalPoints = MutableStateFlow(0)
    val totalPoints: StateFlow<Int> = _totalPoints.asStateFlow()

    /**
     * Load all available achievements from the server
     */
    suspend fun loadAchievements(): Result<Unit> {
        return try {
            val api = apiClient.api
            val response = api.listAchievements()
            if (response.success) {
                _achievements.value = response.achievements
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to load achievements"))
            }
        } catch (e: Exception) {
            // CancellationException is an Exception, so without this rethrow the catch would turn
            // cancellation into an ordinary failure.
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    /**
     * Load user's unlocked achievements and stats
     */
    suspend fun loadUserAchievements(): Result<Unit> {
        return try {
            val api = apiClient.api
            val response = api.getUserAchievements()
            if (response.success) {
                _userAchievements.value = response.achievements
                _totalPoints.value = response.totalPoints
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to load user achievements"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    /**
     * Check if any achievements should be unlocked
     */
    suspend fun checkUnlocks(): Result<UserAchievement?> {
        return try {
            val api = apiClient.api
            val response = api.checkUnlockAchievement()
            if (response.success && response.newlyUnlocked) {
                // Refresh user achievements
                loadUserAchievements()
                // The reload's Result is discarded, so the new achievement is returned even if the
                // refresh failed.
                Result.success(response.achievement)
            } else {
                // A server failure and "nothing new unlocked" both give success(null).
                Result.success(null)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    /**
     * Get achievement by ID
     */
    fun getAchievement(id: String): Achievement? {
        // Returns the first match, or null when nothing matches or the catalog is not loaded yet.
        return _achievements.value.find { it.id == id }
    }

    /**
     * Get user's unlock status for an achievement
     */
    fun getUserAchievement(achievementId: String): UserAchievement? {
        return _userAchievements.value.find { it.achievementId == achievementId }
    }

    /**
     * Get unlocked count
     */
    fun getUnlockedCount(): Int {
        // Records are counted only if flagged unlocked, so they can exist for achievements that
        // are still locked.
        return _userAchievements.value.count { it.isUnlocked }
    }
}
