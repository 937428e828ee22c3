package eu.velvira.ui.screens.settings

/**
 * Callback that handles high accuracy mode changes.
 *
 * @property highAccuracyModeState The high accuracy mode state to update.
 */
class HighAccuracyModeChanged(
    private val highAccuracyModeState: androidx.compose.runtime.MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Stores the value as given; anything reading this state then recomposes.
        highAccuracyModeState.value = value
    }
}
