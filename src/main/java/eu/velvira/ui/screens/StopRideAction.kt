/*
 * Stops the bound ride, hides the confirmation, then navigates back, in that order.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

import eu.velvira.tracking.RideTrackingService

internal class StopRideAction(
    private val onBack: () -> Unit,
    private val trackingService: MutableState<RideTrackingService?>,
    private val showStopConfirmation: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // With no bound service the stop is skipped, but the other steps still run.
        trackingService.value?.stopRide()
        showStopConfirmation.value = false
        onBack()
    }
}
