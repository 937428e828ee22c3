/*
 * Callable back handler; popBackStack's Boolean result, false when nothing was popped, is
 * discarded.
 */
package eu.velvira

import androidx.navigation.NavHostController

class FuelLogBackAction(private val navController: NavHostController) : () -> Unit {
    override operator fun invoke() {
        navController.popBackStack()
    }
}
