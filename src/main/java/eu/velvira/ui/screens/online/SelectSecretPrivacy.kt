/*
 * Click handler that writes "Secret" into the shared privacy state when invoked.
 */
package eu.velvira.ui.screens.online

import androidx.compose.runtime.MutableState

internal class SelectSecretPrivacy(
    private val privacy: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        this.privacy.value = "Secret"
    }
}
