/*
 * Wraps a NavController as a () -> Unit callback that opens motorcycle brand selection.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

private class MotorcycleBrandNavigation(private val navController: NavController) :
    () -> Unit {
    override fun invoke() {
        navController.navigate("motorcycle_brand_selection")
    }
}
