package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

private class SelectFirstTab(
    private val selectedTab: MutableState<Int>
) : () -> Unit {
    /**
     * Index 0 is the tab whose load fetches the full group list: the first entry of the tab titles
     * list, so this needs a non-empty title list. Writing 0 selects the first tab, whichever tab was
     * selected before.
     */
    override fun invoke() {
        selectedTab.value = 0
    }
}
