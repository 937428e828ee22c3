package eu.velvira.ui.screens

import androidx.navigation.NavController
import eu.velvira.auth.AuthManager
import eu.velvira.data.Hazard
import eu.velvira.database.RideDatabase
import eu.velvira.hazard.IntercomHazardType
import eu.velvira.managers.HazardsSyncManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Has the (type, lat, lon) -> Unit shape, so it can be passed wherever a hazard callback is
 * expected.
 */
internal class IntercomHazardHandler(
    private val navController: NavController,
) : (IntercomHazardType, Double, Double) -> Unit {
    override fun invoke(
        type: IntercomHazardType,
        lat: Double,
        lon: Double,
    ) {
        report(type, lat, lon, "medium", null)
    }

    /**
     * Stores the hazard in the local table (the map's markers and the hazard list read it) and
     * uploads the unsynced ones to hazards.php.
     */
    fun report(type: IntercomHazardType, lat: Double, lon: Double, severity: String, description: String?) {
        // Read before launching, so the IO coroutine never touches the NavController.
        val context = navController.context
        val user = AuthManager.currentUser.value
        // Opens the database off the main thread
        CoroutineScope(Dispatchers.IO).launch {
            RideDatabase.getDatabase(context).hazardDao().insertHazard(
                Hazard(type = type.name.lowercase(), latitude = lat, longitude = lon, description = description,
                    severity = severity, reporterId = user?.id, reporterName = user?.displayName ?: user?.username)
            )
            HazardsSyncManager.getInstance(context).uploadLocalHazards()
        }
    }
}
