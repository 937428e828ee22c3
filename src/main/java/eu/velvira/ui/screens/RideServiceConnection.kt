/*
 * Keeps the shared tracking service state in step with the binding: connecting stores the bound
 * service, disconnecting clears it to null, and each change is logged.
 */
package eu.velvira.ui.screens

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import androidx.compose.runtime.MutableState

import eu.velvira.tracking.RideTrackingService
import eu.velvira.util.Logger

internal class RideServiceConnection(
    private val trackingService: MutableState<RideTrackingService?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // A binder of any other type casts to null, so the state stays null.
        val binder = service as? RideTrackingService.LocalBinder
        this.trackingService.value = binder?.getService()
        Logger.i("Connected to RideTrackingService")
    }
    
    override fun onServiceDisconnected(name: ComponentName?) {
        this.trackingService.value = null
        Logger.i("Disconnected from RideTrackingService")
    }
}
