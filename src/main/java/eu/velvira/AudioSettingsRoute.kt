/*
 * Composable route body that shows the audio settings screen. Back is wired to popping the stack,
 * and the headset test button is wired to navigating to "headset_test".
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.settings.AudioSettingsScreenUI

class AudioSettingsRoute(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Both handlers are new instances built from the same controller on each composition.
        AudioSettingsScreenUI(
            onBackClick = AudioSettingsBackAction(navController),
            onHeadsetTestClick = AudioSettingsHeadsetTestAction(navController)
        )
    }
}
