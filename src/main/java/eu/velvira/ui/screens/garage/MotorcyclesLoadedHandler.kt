/*
 * Success callback for a load: it publishes the received list to the shared motorcycle state, then
 * clears the loading flag.
 */
package eu.velvira.ui.screens.garage

import androidx.compose.runtime.MutableState
import eu.velvira.api.Motorcycle

internal class MotorcyclesLoadedHandler(
    private val motorcyclesDelegate: MutableState<List<Motorcycle>>,
    private val isLoadingDelegate: MutableState<Boolean>
) : (List<Motorcycle>) -> Unit {
    override fun invoke(motorcyclesList: List<Motorcycle>) {
        motorcyclesDelegate.value = motorcyclesList
        isLoadingDelegate.value = false
    }
}
