package eu.velvira.app

import androidx.compose.runtime.MutableState

/**
 * Generates the action that shows the DTC results dialog.
 *
 * @param showDTCDialog Mutable state that controls the DTC Dialog.
 *
 * @return A `() -> Unit` lambda suitable for an [androidx.compose.material3.Button] `onClick`.
 */
fun showDtcDialogAction(showDTCDialog: MutableState<Boolean>): () -> Unit = { showDTCDialog.value = true }
