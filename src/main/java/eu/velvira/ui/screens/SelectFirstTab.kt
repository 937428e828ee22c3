package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

private class SelectFirstTab(
    private val selectedTab: MutableState<Int>
) : () -> Unit {
    /**
     * Index 0 is the tab whose load fetches the full group list.
     */
    override fun invoke() {
        selectedTab.value = 0
    }
}
