package eu.velvira.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Generates the [onClick] handler for the "Read DTCs" button.
 *
 * Launches a coroutine in [scope] that calls [OBD2Manager.readDTC].
 *
 * @param scope       Lifecycle-bound [CoroutineScope] from the enclosing composable.
 * @param obd2Manager The [OBD2Manager] used to read the trouble codes.
 * @return A `() -> Unit` lambda suitable for an [androidx.compose.material3.Button] `onClick`.
 */
fun readDtcAction(
    scope: CoroutineScope,
    obd2Manager: OBD2Manager
): () -> Unit = {
    scope.launch {
        // The click returns at once. Every click launches its own coroutine, so repeated clicks
        // can run readDTC concurrently.
        obd2Manager.readDTC()
    }
}
