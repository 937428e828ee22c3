/*
 * Back callback for the headset test screen that pops one back-stack entry.
 */
package eu.velvira

import androidx.navigation.NavHostController

class HeadsetTestBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
