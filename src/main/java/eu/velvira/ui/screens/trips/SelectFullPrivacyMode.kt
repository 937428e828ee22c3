/*
 * A click callback object that sets the shared privacy mode state to FULL.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.runtime.MutableState

internal class SelectFullPrivacyMode(
    private val liveRiderPrivacyMode: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        liveRiderPrivacyMode.value = "FULL"
    }
}
