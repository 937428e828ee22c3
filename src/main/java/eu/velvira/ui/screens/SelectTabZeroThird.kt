package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Each call stores index 0 in the held selected-tab state, whatever it held.
 */
private class SelectTabZeroThird(private val selectedTab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        selectedTab.value = 0
    }
}
