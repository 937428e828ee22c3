/*
 * Click handler whose effect depends on the selected tab: index 0 empties the logger's logs, index
 * 2 clears the API monitor, and index 1 does nothing.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState
import eu.velvira.util.ApiMonitor
import eu.velvira.util.DebugLogger

internal class DebugClearAction(
    private val selectedTab: MutableState<Int>,
    private val logContent: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        if (selectedTab.value == 0) {
            DebugLogger.clearLogs()
            // Re-read the log text so the screen drops the stale content it still holds.
            logContent.value = DebugLogger.getLogContent()
        } else if (selectedTab.value == 2) {
            ApiMonitor.clear()
        }
    }
}
