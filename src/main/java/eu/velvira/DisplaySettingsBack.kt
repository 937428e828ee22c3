/*
 * Back callback for the display screen that pops one back-stack entry.
 */
package eu.velvira

import androidx.navigation.NavHostController

class DisplaySettingsBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
