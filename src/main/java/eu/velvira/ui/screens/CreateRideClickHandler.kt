/*
 * Turns a click on the create group ride screen into background work: the class is itself a
 * no-argument function, so it fits any () -> Unit callback, and it hands the form's states and the
 * success callback to createRide.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState
import eu.velvira.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handler on the create group ride screen that launches the ride creation in [scope].
 */
internal class CreateRideClickHandler(
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val onRideCreated: (String) -> Unit,
    private val isCreating: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val title: MutableState<String>,
    private val description: MutableState<String>,
    private val startLocation: MutableState<String>,
    private val startTime: MutableState<String>,
    private val estimatedDuration: MutableState<String>,
    private val maxParticipants: MutableState<String>,
    private val isPublic: MutableState<Boolean>
) : () -> Unit {
    /**
     * Returns as soon as the coroutine is launched; the work then runs in scope, so its lifetime
     * and cancellation follow that scope.
     */
    override fun invoke() {
        scope.launch {
            // The MutableState holders themselves are passed, not their values, so createRide sees
            // what they hold when it runs, and any changes it makes reach the screen's state
            // directly.
            createRide(
                apiClient = apiClient,
                onRideCreated = onRideCreated,
                isCreating = isCreating,
                error = error,
                title = title,
                description = description,
                startLocation = startLocation,
                startTime = startTime,
                estimatedDuration = estimatedDuration,
                maxParticipants = maxParticipants,
                isPublic = isPublic
            )
        }
    }
}
