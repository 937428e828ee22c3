/*
 * Lays out three tabs, logs, system and API, at indices 0, 1 and 2. Each tab marks itself selected
 * by comparing the shared index, and sets that index through its own click handler.
 */
package eu.velvira.ui.screens

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun DebugTabs(selectedTab: MutableState<Int>) {
    Tab(
        selected = selectedTab.value == 0,
        onClick = remember { DebugLogsTabClick(selectedTab) },
        text = { LogsTabLabel() }
    )
    Tab(
        selected = selectedTab.value == 1,
        onClick = remember { DebugSystemTabClick(selectedTab) },
        text = { SystemTabLabel() }
    )
    Tab(
        selected = selectedTab.value == 2,
        onClick = remember { DebugApiTabClick(selectedTab) },
        text = { ApiTabLabel() }
    )
}
