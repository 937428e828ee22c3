/*
 * Composable callback that emits one Material 3 Tab per title, in list order, and reads the shared
 * selectedTab state to mark the current one. Each tab's click handler is a SelectTab built from
 * its index and that state and remembered per index, and its label comes from TabLabel.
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

class SettingsTabs(
    private val tabTitles: List<String>,
    private val selectedTab: MutableState<Int>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The list position serves as both the tab's index and the value compared with
        // selectedTab, so a value outside 0 until tabTitles.size marks no tab selected.
        tabTitles.forEachIndexed { index, title ->
            Tab(
                selected = selectedTab.value == index,
                onClick = remember(index) { SelectTab(index, selectedTab) },
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .heightIn(min = 48.dp),
                content = { TabLabel(index, selectedTab, title) },
                selectedContentColor = MaterialTheme.colorScheme.secondary,
                unselectedContentColor = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}
