/*
 * Wraps a single press in startHolding and stopHolding calls on the view model.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

@Suppress("unused")
internal suspend fun PressGestureScope.holdUntilRelease(
    viewModel: SOSViewModel,
    offset: Offset
) {
    viewModel.startHolding()
    tryAwaitRelease()
    // tryAwaitRelease returns whether the press was released or cancelled, so this call runs in
    // either case.
    viewModel.stopHolding()
}
