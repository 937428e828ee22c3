/*
 * Hosts the POI list, storing the tapped POI in caller-held state.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import eu.velvira.managers.POI

@Composable
internal fun PoisPanel(selectedPoi: MutableState<POI?>) {
    // Remembered, so the callback keeps one instance across recompositions.
    POIsScreen(
        onBackClick = {},
        onPoiSelected =
            remember {
                { poi: POI -> selectedPoi.value = poi }
            },
    )
}
