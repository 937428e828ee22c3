/*
 * On each call, reads the currently selected motorcycle, which may be null, and passes it to
 * onStartRide.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.runtime.MutableState

internal class StartRideClick(
    private val onStartRide: (String?) -> Unit,
    private val selectedMotorcycle: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        onStartRide(selectedMotorcycle.value)
    }
}
