/*
 * Share handler that picks text according to the selected tab and sends it as plain text through
 * the system share chooser.
 */
package eu.velvira.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

internal class DebugShareAction(
    private val context: Context,
    private val selectedTab: MutableState<Int>,
    private val logContent: MutableState<String>,
    private val systemInfo: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val shareContent = when (selectedTab.value) {
            0 -> logContent.value
            1 -> systemInfo.value
            else -> "${systemInfo.value}\n\n=== LOGS ===\n\n${logContent.value}"
        }
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareContent)
            putExtra(Intent.EXTRA_SUBJECT, "Velvira Debug Info")
        }
        // The chooser makes the user pick a target app each time, and the given context starts it.
        context.startActivity(Intent.createChooser(shareIntent, "Share debug info"))
    }
}
