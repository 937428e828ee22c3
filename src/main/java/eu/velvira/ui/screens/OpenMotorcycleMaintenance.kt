/*
 * Callback that navigates to a maintenance route for an id; for example, id 7 becomes
 * motorcycle_maintenance/7.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

class OpenMotorcycleMaintenance(private val navController: NavController) : (Int) -> Unit {
    override fun invoke(id: Int) {
        navController.navigate("motorcycle_maintenance/$id")
    }
}
