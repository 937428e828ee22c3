/*
 * A function object that writes each chosen POI into caller-held state.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState
import eu.velvira.managers.POI

internal class SelectPoiAction(
    private val selectedPoi: MutableState<POI?>,
) : (POI) -> Unit {
    override fun invoke(poi: POI) {
        // Replaces any earlier selection.
        selectedPoi.value = poi
    }
}
