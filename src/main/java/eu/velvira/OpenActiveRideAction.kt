/*
 * Sets the shared isRideActive flag to true, then navigates to the "active_ride_tracking" route;
 * both happen on every call.
 */
package eu.velvira

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

class OpenActiveRideAction(
    private val navController: NavHostController,
    private val isRideActive: MutableState<Boolean>
): () -> Unit {
    override fun invoke() {
        isRideActive.value = true
        navController.navigate("active_ride_tracking")
    }
}
