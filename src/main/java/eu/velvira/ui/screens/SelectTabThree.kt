package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Invoking it sets the caller's selected-tab state to index 3, recomposing readers.
 */
private class SelectTabThree(private val selectedTab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        selectedTab.value = 3
    }
}
