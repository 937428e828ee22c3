package eu.velvira.ui.screens

import eu.velvira.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Pokrece coroutine koja zavrsava grupnu voznju i zatim se vraca nazad. */
internal class LaunchEndRide(
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val rideId: String,
    private val onBack: () -> Unit,
) : () -> Unit {
    /**
     * Returns at once; the request runs later in scope.
     */
    override fun invoke() {
        scope.launch {
            // Greske pri zavrsavanju i povratku se tiho gutaju.
            try {
                apiClient.api.endGroupRide(rideId)
                // Reached only if endGroupRide returns normally, so a failed call leaves the
                // screen open.
                onBack()
            } catch (_: Exception) {
            }
        }
    }
}
