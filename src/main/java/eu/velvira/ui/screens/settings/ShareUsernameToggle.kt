/*
 * Each invocation negates the username-sharing state and raises the shared change flag.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ShareUsernameToggle(
    private val shareUsername: MutableState<Boolean>,
    private val hasChanges: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Reading and writing the value in one statement makes every call an exact inversion.
        shareUsername.value = !shareUsername.value
        hasChanges.value = true
    }
}
