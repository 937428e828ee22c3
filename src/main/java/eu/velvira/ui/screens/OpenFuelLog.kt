/*
 * Each call pushes the fuel_log route onto the held NavController's back stack.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

private class OpenFuelLog(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("fuel_log")
    }
}
