/*
 * Writes each edited model text unchanged into the shared state, without any check.
 */
package eu.velvira.ui.screens.garage

import androidx.compose.runtime.MutableState

internal class ModelFieldOnValueChange(private val model: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        model.value = it
    }
}
