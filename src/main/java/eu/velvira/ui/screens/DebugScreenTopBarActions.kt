/*
 * Top bar buttons for the debug screen: refresh and share always appear, and clear appears only on
 * tabs 0 and 2. Each button's click handler is a small callable class that reads and writes the
 * MutableState objects passed in, so the buttons and the tabs act on the same shared state.
 */
package eu.velvira.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun RowScope.DebugScreenTopBarActions(
    context: Context,
    logContent: MutableState<String>,
    systemInfo: MutableState<String>,
    selectedTab: MutableState<Int>
) {
    IconButton(
        onClick = DebugRefreshAction(context, logContent, systemInfo)
    ) {
        RefreshIcon()
    }
    IconButton(
        onClick = DebugShareAction(context, selectedTab, logContent, systemInfo)
    ) {
        ShareIcon()
    }
    // Clearing is only offered on the logs and API tabs
    if (selectedTab.value == 0 || selectedTab.value == 2) {
        IconButton(
            onClick = remember { DebugClearAction(selectedTab, logContent) }
        ) {
            ClearIcon()
        }
    }
}
