package eu.velvira.ui.screens.settings

/**
 * Callback that handles update interval changes.
 *
 * @property updateIntervalState The update interval state to update.
 */
class UpdateIntervalChanged(
    private val updateIntervalState: androidx.compose.runtime.MutableState<Float>
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        // Stores the Float unclamped; any range limit must come from the caller.
        updateIntervalState.value = value
    }
}
