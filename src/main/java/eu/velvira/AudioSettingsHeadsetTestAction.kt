/*
 * Callable that navigates the held controller to the "headset_test" route.
 */
package eu.velvira

import androidx.navigation.NavHostController

class AudioSettingsHeadsetTestAction(private val navController: NavHostController) : () -> Unit {
    override operator fun invoke() = navController.navigate("headset_test")
}
