/*
 * Draws one Tab per title, selected where its position equals the selectedTab value. Writes to
 * that shared state, such as SelectThirdTab's, recompose the row.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun OnlineMainTabs(tabTitles: List<String>, selectedTab: androidx.compose.runtime.MutableState<Int>) {
    // Indices start at 0. For titles A, B and C with value 2, only C shows as selected and uses
    // the secondary color.
    tabTitles.forEachIndexed { index, title ->
        Tab(
            selected = selectedTab.value == index,
            onClick = remember(index) { TabClick(index, selectedTab) },
            modifier = Modifier.padding(horizontal = 4.dp).heightIn(min = 48.dp),
            selectedContentColor = MaterialTheme.colorScheme.secondary,
            unselectedContentColor = MaterialTheme.colorScheme.onSurface,
            content = { TabLabel(index, selectedTab, title) }
        )
    }
}
