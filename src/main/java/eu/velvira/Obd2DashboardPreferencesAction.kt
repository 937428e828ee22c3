/*
 * Callable that navigates the held controller to the "obd2_preferences" route.
 */
package eu.velvira

import androidx.navigation.NavHostController

class Obd2DashboardPreferencesAction(private val navController: NavHostController) : () -> Unit {
    override operator fun invoke() = navController.navigate("obd2_preferences")
}
