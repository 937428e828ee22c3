/*
 * Callback that sets the shared showAddDialog state to true whenever invoked.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

private class OpenAddDialog(
    private val showAddDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAddDialog.value = true
    }
}
