/*
 * Composable route body that shows the fuel log screen. Back pops the navigation stack, and save
 * is wired to the empty singleton, so pressing save does nothing.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.settings.FuelLogScreenUI

class FuelLogRoute(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        FuelLogScreenUI(
            onBackClick = FuelLogBackAction(navController),
            onSaveClick = FuelLogNoopAction
        )
    }
}
