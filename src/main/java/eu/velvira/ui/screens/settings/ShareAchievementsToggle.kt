/*
 * Usable as a () -> Unit callback that inverts one shared Boolean state on each call.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ShareAchievementsToggle(
    private val shareAchievements: MutableState<Boolean>,
    private val hasChanges: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        shareAchievements.value = !shareAchievements.value
        // This flag stays true even after a second call restores the original value.
        hasChanges.value = true
    }
}
