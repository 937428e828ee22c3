/*
 * Click handler that hides the photo dialog by clearing its shared flag, then shows a "coming
 * soon" snackbar for the camera.
 */
package eu.velvira.ui.screens.online

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal data class CameraPhotoAction(
    private val scope: CoroutineScope,
    private val showPhotoDialog: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
    override fun invoke() {
        showPhotoDialog.value = false
        // showSnackbar suspends until the snackbar is dismissed, so it runs in its own coroutine
        // and invoke returns at once.
        scope.launch { snackbarHostState.showSnackbar("Camera - Coming soon") }
    }
}
