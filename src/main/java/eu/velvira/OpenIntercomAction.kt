/*
 * Sets the shared isIntercomActive flag to true, then navigates to the "intercom_home" route; both
 * happen on every call.
 */
package eu.velvira

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

class OpenIntercomAction(
    private val navController: NavHostController,
    private val isIntercomActive: MutableState<Boolean>
): () -> Unit {
    override fun invoke() {
        isIntercomActive.value = true
        navController.navigate("intercom_home")
    }
}
