package eu.velvira.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Generates the [onClick] handler for the "Clear DTCs" button.
 *
 * Launches a coroutine in [scope] that calls [OBD2Manager.clearDTC].
 *
 * @param scope       Lifecycle-bound [CoroutineScope] from the enclosing composable.
 * @param obd2Manager The [OBD2Manager] used to clear the trouble codes.
 * @return A `() -> Unit` lambda suitable for an [androidx.compose.material3.Button] `onClick`.
 */
fun clearDtcAction(
    scope: CoroutineScope,
    obd2Manager: OBD2Manager
): () -> Unit = {
    scope.launch {
        // The click returns at once. Every click launches its own coroutine, so repeated clicks
        // can run clearDTC concurrently.
        obd2Manager.clearDTC()
    }
}
