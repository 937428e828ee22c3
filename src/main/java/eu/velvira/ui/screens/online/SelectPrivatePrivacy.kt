/*
 * Click handler that writes "Private" into the shared privacy state when invoked.
 */
package eu.velvira.ui.screens.online

import androidx.compose.runtime.MutableState

internal class SelectPrivatePrivacy(
    private val privacy: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        this.privacy.value = "Private"
    }
}
