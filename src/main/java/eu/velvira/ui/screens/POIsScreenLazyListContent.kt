package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import eu.velvira.managers.POI

/**
 * Lambda wrapper for LazyColumn content.
 */
internal class POIsScreenLazyListContent(
    private val pois: MutableState<List<POI>>,
    private val onPOIClick: (POI) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The list is read each time this block runs, so replacing the state's value rebuilds the
        // items from the new list.
        val poiList = pois.value
        // No key is passed, so items are identified by their position in the list.
        lazyColumn.items(poiList) { poi ->
            // Keep the click callback stable across recompositions for the same POI and handler
            val onClick = remember(onPOIClick, poi) { { onPOIClick(poi) } }
            POICard(
                poi = poi,
                onClick = onClick,
            )
        }
    }
}
