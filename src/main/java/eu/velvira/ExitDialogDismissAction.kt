/*
 * Runs onDismiss first, then sends the whole task to the background when the context is an
 * Activity; any other context only dismisses.
 */
package eu.velvira

import android.app.Activity
import android.content.Context

class ExitDialogDismissAction(
    private val onDismiss: () -> Unit,
    private val context: Context
): () -> Unit {
    override fun invoke() {
        onDismiss()
        val activity: Activity? = if (context is Activity) {
            context
        } else {
            null
        }
        activity?.moveTaskToBack(true)
    }
}
