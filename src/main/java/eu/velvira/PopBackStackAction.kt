/*
 * Packages a back-stack pop as a no-argument function usable as a callback.
 */
package eu.velvira

import androidx.navigation.NavHostController

internal class PopBackStackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
