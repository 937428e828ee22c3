/*
 * Click handler that flips shareAchievements and sets hasChanges to true. A second toggle restores
 * the value, but hasChanges stays true.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

/** Non-composable toggles. */
internal class ToggleAchievementsAction(
    private val shareAchievements: MutableState<Boolean>,
    private val hasChanges: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        shareAchievements.value = !shareAchievements.value
        hasChanges.value = true
    }
}
