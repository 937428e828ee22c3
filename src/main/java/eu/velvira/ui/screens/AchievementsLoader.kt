/*
 * Fetches the user's achievements in a coroutine and writes the results into state holders owned
 * by the caller, so composables that read them recompose. Invoking the object runs the same load.
 * Each call launches a new coroutine in the given scope, and the loading flag and error are reset
 * at its start.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState
import eu.velvira.api.ApiClient
import eu.velvira.api.UserAchievement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AchievementsLoader(
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val isLoading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val achievements: MutableState<List<UserAchievement>>,
    private val totalPoints: MutableState<Int>,
    private val unlockedCount: MutableState<Int>,
    private val totalCount: MutableState<Int>,
) : () -> Unit {
    override fun invoke() = loadAchievements()

    fun loadAchievements() {
        scope.launch {
            try {
                isLoading.value = true
                error.value = null

                val response = apiClient.api.getUserAchievements()

                // On an unsuccessful response, the previous values are kept and no error is set.
                if (response.success) {
                    achievements.value = response.achievements
                    totalPoints.value = response.totalPoints
                    unlockedCount.value = response.unlocked
                    totalCount.value = response.total
                }
            } catch (e: Exception) {
                error.value = e.message
            } finally {
                // Runs after success, exception or cancellation, so the loading flag is cleared on
                // every path.
                isLoading.value = false
            }
        }
    }
}
