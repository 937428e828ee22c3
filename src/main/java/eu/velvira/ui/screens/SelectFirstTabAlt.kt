package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writing 0 selects the first tab, whichever tab was selected before.
 */
@androidx.compose.runtime.Composable
private fun `SelectFirstTab`(selectedTab: MutableState<Int>): () -> Unit = {
    selectedTab.value = 0
}
