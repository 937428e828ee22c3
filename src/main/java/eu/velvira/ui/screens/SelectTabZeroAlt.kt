package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Invoking it writes 0 into the given MutableState, selecting tab index 0.
 */
private class SelectTabZeroAlt(private val selectedTab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        selectedTab.value = 0
    }
}
