package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

class SelectFirstTab(private val selectedTab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        // Index 0 is the first entry of the tab titles list.
        selectedTab.value = 0
    }
}
