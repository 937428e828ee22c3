package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Invoking it writes 1 into the shared selected-tab state, recomposing its readers.
 */
private class SelectTabOne(private val selectedTab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        selectedTab.value = 1
    }
}
