/*
 * Click handler that sets the shared tab index to 1, the system tab.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

internal class DebugSystemTabClick(
    private val selectedTab: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        selectedTab.value = 1
    }
}
