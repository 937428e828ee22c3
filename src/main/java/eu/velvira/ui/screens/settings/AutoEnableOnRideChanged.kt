package eu.velvira.ui.screens.settings

/**
 * Callback that handles auto-enable on ride changes.
 *
 * @property autoEnableOnRideState The auto-enable on ride state to update.
 */
class AutoEnableOnRideChanged(
    private val autoEnableOnRideState: androidx.compose.runtime.MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Stores the value as given; anything reading this state then recomposes.
        autoEnableOnRideState.value = value
    }
}
