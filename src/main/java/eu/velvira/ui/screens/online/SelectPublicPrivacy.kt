/*
 * Click handler that writes "Public" into the shared privacy state when invoked.
 */
package eu.velvira.ui.screens.online

import androidx.compose.runtime.MutableState

internal class SelectPublicPrivacy(
    private val privacy: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        this.privacy.value = "Public"
    }
}
