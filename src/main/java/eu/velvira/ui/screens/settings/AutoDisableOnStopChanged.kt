package eu.velvira.ui.screens.settings

/**
 * Callback that handles auto-disable on stop changes.
 *
 * @property autoDisableOnStopState The auto-disable on stop state to update.
 */
class AutoDisableOnStopChanged(
    private val autoDisableOnStopState: androidx.compose.runtime.MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Stores the value as given; anything reading this state then recomposes.
        autoDisableOnStopState.value = value
    }
}
