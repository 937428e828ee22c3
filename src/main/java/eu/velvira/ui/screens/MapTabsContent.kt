/*
 * Draws one Material tab per title. Every tab reads and writes a single index owned by the caller,
 * so whatever else reads that state stays in step with the tabs.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * selectedTab holds an index into tabTitles. A value outside that range leaves every tab
 * unselected, for example -1 or 3 when there are three titles.
 */
@Composable
internal fun MapTabsContent(
    tabTitles: List<String>,
    selectedTab: MutableState<Int>,
) {
    // Each click handler is remembered per index, so a tab keeps the same lambda across
    // recompositions. The selected title turns bold, and text wraps to at most two 10sp lines.
    tabTitles.forEachIndexed { index, title ->
        Tab(
            selected = selectedTab.value == index,
            onClick = remember(index) { { selectedTab.value = index } },
            selectedContentColor = MaterialTheme.colorScheme.secondary,
            unselectedContentColor = MaterialTheme.colorScheme.onSurface,
            modifier =
                Modifier
                    .padding(horizontal = 4.dp)
                    .heightIn(min = 48.dp),
            content = {
                Text(
                    text = title,
                    fontSize = 10.sp,
                    fontWeight = if (selectedTab.value == index) FontWeight.Bold else FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    lineHeight = 11.sp,
                )
            },
        )
    }
}
