/*
 * Builds a callback that shows the cancel dialog by setting its flag when invoked.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

@Suppress("unused")
internal fun openCancelDialog(showCancelDialog: MutableState<Boolean>): () -> Unit = {
    showCancelDialog.value = true
}
