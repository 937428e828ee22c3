package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Invoking it resets the shared selected-tab state to index 0.
 */
private class SelectTabZero(private val selectedTab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        selectedTab.value = 0
    }
}
