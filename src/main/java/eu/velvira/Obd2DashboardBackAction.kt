/*
 * Callable back handler; invoking it pops the held controller's back stack.
 */
package eu.velvira

import androidx.navigation.NavHostController

class Obd2DashboardBackAction(private val navController: NavHostController) : () -> Unit {
    override operator fun invoke() {
        navController.popBackStack()
    }
}
