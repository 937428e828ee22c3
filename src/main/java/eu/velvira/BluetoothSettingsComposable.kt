/*
 * Shows the Bluetooth settings screen as a navigation destination, where pressing back pops it off
 * the shared NavHostController's back stack.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.settings.BluetoothSettingsScreenUI

class BluetoothSettingsComposable(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        BluetoothSettingsScreenUI(
            onBack = { 
                navController.popBackStack() 
            }
        )
    }
}
