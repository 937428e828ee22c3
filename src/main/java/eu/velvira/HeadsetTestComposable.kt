/*
 * Shows the headset test destination; back pops the current entry, while the test-connection
 * action is wired to a handler that does nothing.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.settings.HeadsetTestScreenUI

class HeadsetTestComposable(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Each recomposition builds a new back callback object holding the same controller.
        HeadsetTestScreenUI(
            onBack = HeadsetTestBack(navController),
            onTestConnection = HeadsetTestNoOp
        )
    }
}
