/*
 * Draws one Material tab per title. The tab whose position equals the shared selected state is
 * marked selected, and clicking a tab writes its position into that state.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun RidesMainTabs(
    tabTitles: List<String>,
    selectedTab: MutableState<Int>
) {
    tabTitles.forEachIndexed { index, title ->
        val selected = selectedTab.value == index
        // Keyed on index so each tab keeps the same click lambda across recompositions. Reading
        // the state value above means the write causes this composable to redraw.
        val onTabClick = remember(index) {
            { selectedTab.value = index }
        }

        Tab(
            selected = selected,
            onClick = onTabClick,
            modifier = Modifier
                .padding(horizontal = 4.dp)
                .heightIn(min = 48.dp),
            selectedContentColor = MaterialTheme.colorScheme.secondary,
            unselectedContentColor = MaterialTheme.colorScheme.onSurface
        ) {
            // The label gets the index and the shared state as well as the title.
            TabLabel(index, selectedTab, title)
        }
    }
}
