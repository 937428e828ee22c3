package eu.velvira

import androidx.navigation.NavHostController

class AdminDashboardBackAction(private val navController: NavHostController) : () -> Unit {
    override operator fun invoke() {
        navController.popBackStack()
    }
}
