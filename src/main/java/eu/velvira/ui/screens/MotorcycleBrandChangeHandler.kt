/*
 * Change callback that stores each new brand string into the shared motorcycleBrand state.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

internal class MotorcycleBrandChangeHandler(private val motorcycleBrand: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(it: String) {
        motorcycleBrand.value = it
    }
}
