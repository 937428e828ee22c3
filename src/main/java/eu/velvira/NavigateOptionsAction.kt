/*
 * Tab navigation options that pop back to the graph's start destination, keep a single top copy,
 * and never restore saved state.
 */
package eu.velvira

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

class NavigateOptionsAction(private val navController: NavHostController): (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(navController.graph.startDestinationId, NoSaveStatePopUpTo)
        navigate.launchSingleTop = true
        navigate.restoreState = false
    }
}
