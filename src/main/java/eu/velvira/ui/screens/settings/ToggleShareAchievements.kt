/*
 * Called as a no-argument function, it flips a shared boolean Compose state and marks the settings
 * as changed.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

private class ToggleShareAchievements(
    private val shareAchievementsState: MutableState<Boolean>,
    private val hasChangesState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        toggle()
    }

    private fun toggle() {
        shareAchievementsState.value = !shareAchievementsState.value
        // The flag stays true even if a second call restores the original value.
        hasChangesState.value = true
    }
}
