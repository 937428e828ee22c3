/*
 * Invoking it starts a coroutine in the given scope to show a fixed snackbar message, because
 * showSnackbar suspends until the snackbar is dismissed.
 */
package eu.velvira.ui.screens.online

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ProfileScreenUILambda15_1_1_2(
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            snackbarHostState.showSnackbar("Search users - Coming soon")
        }
    }
}
