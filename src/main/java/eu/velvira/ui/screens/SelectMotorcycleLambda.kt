/*
 * Callback for one selector entry: it first passes the bound motorcycle to the handler, then hides
 * the selector through the shared flag.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState
import eu.velvira.api.Motorcycle

internal class SelectMotorcycleLambda(
    private val onMotorcycleSelected: (Motorcycle) -> Unit,
    private val motorcycle: Motorcycle,
    private val showSelector: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onMotorcycleSelected(motorcycle)
        showSelector.value = false
    }
}
