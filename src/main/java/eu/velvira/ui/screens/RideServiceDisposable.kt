package eu.velvira.ui.screens

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

// Unbinds the tracking service when the screen leaves composition
internal class RideServiceDisposable(
    private val context: Context,
    private val connection: RideServiceConnection
) : DisposableEffectResult {
    override fun dispose() {
        // Must be the same connection instance used to bind, or Android throws.
        this.context.unbindService(this.connection)
    }
}
