/*
 * Click handler that navigates to the "vehicle_garage" route with no extra navigation options.
 */
package eu.velvira

import androidx.navigation.NavHostController

class OpenVehicleGarageAction(private val navController: NavHostController): () -> Unit {
    override fun invoke() {
        navController.navigate("vehicle_garage")
    }
}
