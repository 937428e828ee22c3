package eu.velvira

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalHapticFeedback
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

// What LiveComposeShell (MainActivity.kt) uses around its screens.

@Composable
fun rememberVelviraHaptics() = LocalHapticFeedback.current

/** The window's width class: "compact" below 600 dp, "medium" below 840 dp, else "expanded". */
@Composable
fun rememberVelviraWindowClass(): String = LocalConfiguration.current.screenWidthDp.let {
    if (it < 600) "compact" else if (it < 840) "medium" else "expanded"
}

/**
 * Hosts the map. Compose cannot catch an exception thrown while composing its content, so this only
 * gives the map the whole area.
 */
@Composable
fun MapErrorBoundary(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize()) { content() }
}

/** The device's location from Android's LocationManager (GPS): the last known fix, then each new one. */
class LocationService private constructor(private val context: Context) {
    @SuppressLint("MissingPermission")
    fun getCurrentLocation(): Flow<Location?> = callbackFlow {
        val manager = context.getSystemService(LocationManager::class.java)!!
        val listener = LocationListener { trySend(it) }
        try {
            trySend(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper())
        } catch (e: SecurityException) {
            trySend(null) // no location permission yet
        }
        awaitClose { manager.removeUpdates(listener) }
    }

    companion object {
        @Volatile private var instance: LocationService? = null
        fun getInstance(context: Context) =
            instance ?: synchronized(this) { instance ?: LocationService(context.applicationContext).also { instance = it } }
    }
}
