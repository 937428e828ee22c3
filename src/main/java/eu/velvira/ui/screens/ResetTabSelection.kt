/*
 * Callback that sets the shared selected-tab state back to index 0.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

class ResetTabSelection(private val selectedTab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        selectedTab.value = 0
    }
}
