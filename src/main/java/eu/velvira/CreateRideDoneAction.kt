/*
 * Done handler for ride creation: like the back handler, calling it pops the current destination.
 */
package eu.velvira

import androidx.navigation.NavHostController

internal class CreateRideDoneAction(
    private val navController: NavHostController
) : () -> Unit {

    override fun invoke() {
        navController.popBackStack()
    }
}
