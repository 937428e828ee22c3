/*
 * Returns a callback that sets the shared selected tab state to index 3.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

@androidx.compose.runtime.Composable
private fun `SelectTabIndex`(selectedTab: MutableState<Int>): () -> Unit = {
    selectedTab.value = 3
}
