/*
 * Callable back handler that pops the given controller's navigation back stack.
 */
package eu.velvira

import androidx.navigation.NavHostController

class Obd2PreferencesBackAction(private val navController: NavHostController) : () -> Unit {
    override operator fun invoke() {
        navController.popBackStack()
    }
}
