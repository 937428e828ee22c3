/*
 * Installs a press detector that hands each press to holdUntilRelease, so the view model hears
 * when a hold starts and when it ends.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectSosHold(
    sosActive: State<Boolean>,
    viewModel: SOSViewModel
) {
    // The check runs when this detector starts, and if an SOS is active then, presses are not
    // detected at all.
    if (!sosActive.value) {
        detectTapGestures(
            onPress = { offset ->
                holdUntilRelease(
                    viewModel = viewModel,
                    offset = offset
                )
            }
        )
    }
}
