package eu.velvira

import androidx.navigation.NavHostController

/**
 * Back handler — pops the current destination from the back stack.
 */
class MaintenanceLogOnBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Pops whatever entry is on top, not specifically maintenance_log; result ignored.
        navController.popBackStack()
    }
}
