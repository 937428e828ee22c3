/*
 * Boolean callback that writes its argument into the shared active-riders MutableState, so Compose
 * readers recompose.
 */
package eu.velvira.ui.screens.map

import androidx.compose.runtime.MutableState

internal class FilterActiveRidersToggle(
  private val showActiveRiders: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
  public override fun invoke(it: Boolean) {
    showActiveRiders.value = it
  }
}
