package eu.velvira.ui.screens.map

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Holds the five filter states so one reset action can reach all of them.
 */
internal class FilterResetButton(
  private val showPOIs: MutableState<Boolean>,
  private val showHazards: MutableState<Boolean>,
  private val showFriends: MutableState<Boolean>,
  private val showGroups: MutableState<Boolean>,
  private val showActiveRiders: MutableState<Boolean>,
) {
  @Composable
  operator fun invoke() {
    // The click handler is created once and kept across recompositions
    val onClick = remember {
      // With no remember keys, the action keeps the states passed on first composition.
      FilterResetAction(showPOIs, showHazards, showFriends, showGroups, showActiveRiders)
    }
    TextButton(onClick = onClick) {
      Text("Reset")
    }
  }
}

/** Reset shows every layer again, as the layers dialog's Reset does. */
internal typealias FilterResetAction = ShowAllLayersAction
