package eu.velvira.ui.screens.settings

/**
 * Callback that handles pause when stopped changes.
 *
 * @property pauseWhenStoppedState The pause when stopped state to update.
 */
class PauseWhenStoppedChanged(
    private val pauseWhenStoppedState: androidx.compose.runtime.MutableState<Float>
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        // Stores the Float unclamped; any range limit must come from the caller.
        pauseWhenStoppedState.value = value
    }
}
