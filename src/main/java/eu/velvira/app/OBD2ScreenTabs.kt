/*
 * Renders three tabs bound to one shared integer state: a tab is selected when the state equals
 * its index 0, 1 or 2, and clicking it writes that index.
 */
package eu.velvira.app

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun OBD2ScreenTabs(selectedTab: MutableState<Int>) {
    Tab(
        selected = selectedTab.value == 0,
        onClick = remember { { selectedTab.value = 0 } },
        text = { Text("Live data") },
    )
    Tab(
        selected = selectedTab.value == 1,
        onClick = remember { { selectedTab.value = 1 } },
        text = { Text("Diagnostics") },
    )
    Tab(
        selected = selectedTab.value == 2,
        onClick = remember { { selectedTab.value = 2 } },
        text = { Text("Info") },
    )
}
