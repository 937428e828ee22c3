/*
 * Refresh handler that re-reads the logger's content and rebuilds the system info text, writing
 * both into the shared state the screen displays.
 */
package eu.velvira.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import eu.velvira.util.DebugLogger

internal class DebugRefreshAction(
    private val context: Context,
    private val logContent: MutableState<String>,
    private val systemInfo: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        logContent.value = DebugLogger.getLogContent()
        systemInfo.value = getSystemInfo(context)
    }
}
