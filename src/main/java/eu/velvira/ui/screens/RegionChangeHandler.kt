/*
 * Change callback that writes each new region string into the shared region state.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

internal class RegionChangeHandler(private val region: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        region.value = it
    }
}
