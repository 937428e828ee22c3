package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

/** Selects the tab at index (OnlineMainTabs). */
internal class TabClick(private val index: Int, private val selectedTab: MutableState<Int>) : () -> Unit {
    override fun invoke() { selectedTab.value = index }
}
