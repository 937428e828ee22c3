/*
 * Makes every map layer visible at once by setting all five layer flags to true.
 */
package eu.velvira.ui.screens.map

import androidx.compose.runtime.MutableState

/**
 * Shows all map layers
 */
class ShowAllLayersAction(
    private val showPOIs: MutableState<Boolean>,
    private val showHazards: MutableState<Boolean>,
    private val showFriends: MutableState<Boolean>,
    private val showGroups: MutableState<Boolean>,
    private val showActiveRiders: MutableState<Boolean>
) : () -> Unit {
    /**
     * This only ever sets flags to true, so it never hides a layer, and flags that are already
     * true stay as they are.
     */
    override fun invoke() {
        showPOIs.value = true
        showHazards.value = true
        showFriends.value = true
        showGroups.value = true
        showActiveRiders.value = true
    }
}
