package eu.velvira.app

import androidx.compose.runtime.MutableState

/**
 * Generates the action that hides the DTC results dialog.
 *
 * This function encapsulates the state transition
 * `showDTCDialog -> false`
 *
 * @param showDTCDialog Mutable state that controls the DTC Dialog.
 *
 * @return A `() -> Unit` lambda suitable for an [androidx.compose.material3.Button] `onClick`.
 */
fun dismissDtcDialogAction(showDTCDialog: MutableState<Boolean>): () -> Unit = { showDTCDialog.value = false }
