/*
 * Shows the data sync settings destination, with a back callback bound to the NavHostController
 * and a handler for managing Costros that does nothing.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.settings.DataSyncSettingsScreenUI

class DataSyncSettingsComposable(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Each recomposition builds a new back callback object holding the same controller.
        DataSyncSettingsScreenUI(
            onBack = DataSyncSettingsBack(navController),
            onManageCostros = DataSyncSettingsNoOp
        )
    }
}
