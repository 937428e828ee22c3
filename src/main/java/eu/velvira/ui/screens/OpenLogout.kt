/*
 * Callback that logs out through AuthManager inside a coroutine on the given scope, then resets
 * the shared selected tab.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState
import eu.velvira.auth.AuthManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OpenLogout(
    private val scope: CoroutineScope,
    private val selectedTab: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            AuthManager.logout()
            // Runs only after logout() returns, so index 0 is selected once logout finishes.
            selectedTab.value = 0
        }
    }
}
