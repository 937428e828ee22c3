/*
 * Click handler that sets the shared tab index to 0, the logs tab.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

internal class DebugLogsTabClick(
    private val selectedTab: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        selectedTab.value = 0
    }
}
