/*
 * Back handler for ride creation: calling it pops the top entry off the back stack.
 */
package eu.velvira

import androidx.navigation.NavHostController

internal class CreateRideBackAction(
    private val navController: NavHostController
) : () -> Unit {

    override fun invoke() {
        navController.popBackStack()
    }
}
