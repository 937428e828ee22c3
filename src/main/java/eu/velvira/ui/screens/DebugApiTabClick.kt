/*
 * Click handler that sets the shared tab index to 2, the API tab.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

internal class DebugApiTabClick(
    private val selectedTab: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        selectedTab.value = 2
    }
}
