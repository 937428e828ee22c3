/*
 * Boolean callback that stores its argument in the shared POIs MutableState each call.
 */
package eu.velvira.ui.screens.map

import androidx.compose.runtime.MutableState

internal class FilterPOIsToggle(
  private val showPOIs: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
  public override fun invoke(it: Boolean) {
    showPOIs.value = it
  }
}
