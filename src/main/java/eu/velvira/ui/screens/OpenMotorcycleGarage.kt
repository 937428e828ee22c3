/*
 * Each call navigates the held NavController to the vehicle_garage route, adding a back-stack
 * entry.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

private class OpenMotorcycleGarage(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("vehicle_garage")
    }
}
