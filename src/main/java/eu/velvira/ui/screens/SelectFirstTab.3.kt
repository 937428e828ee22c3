package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

/**
 * The returned callback resets the shared tab state to index 0, the first tab.
 */
@androidx.compose.runtime.Composable
private fun `SelectFirstTab`(selectedTab: MutableState<Int>): () -> Unit = {
    selectedTab.value = 0
}
