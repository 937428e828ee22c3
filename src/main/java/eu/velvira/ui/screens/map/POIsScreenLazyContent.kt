/*
 * Adds the POI list's rows to a LazyColumn when invoked, so an instance can be passed wherever a
 * LazyListScope builder lambda is expected; each card row reads its POI from pois by index.
 */
package eu.velvira.ui.screens.map

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Card
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Content of the POI list: a category row, a count row, then one clickable card per POI.
 */
private class POIsScreenLazyContent(
    private val pois: List<POIInfo>,
    private val categories: List<String>,
    private val selectedCategoryState: MutableState<String>,
    private val onPOIClick: (String) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(
        lazyColumn: LazyListScope
    ) {
        lazyColumn.item { CategoryItem(categories, selectedCategoryState) }

        lazyColumn.item { POICountItem(pois) }

        // A null key keys cards by position, and the content type is null for every POI; each
        // card's click handler is remembered on poi and onPOIClick, so it is rebuilt only when
        // either changes.
        lazyColumn.items(
            count = pois.size,
            key = null,
            contentType = ItemContentTypeLambda({ null }, pois),
            itemContent = { index ->
                val poi = pois[index]
                val onClick = remember(poi, onPOIClick) { POIClickHandler(onPOIClick, poi) }
                Card(
                    onClick = onClick,
                    modifier = Modifier.fillMaxWidth()
                ) { POICardContent(poi) }
            }
        )
    }
}
