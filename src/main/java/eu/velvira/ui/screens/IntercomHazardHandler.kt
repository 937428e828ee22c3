package eu.velvira.ui.screens

import androidx.navigation.NavController
import eu.velvira.database.RideDatabase
import eu.velvira.hazard.IntercomHazardType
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
        // Read before launching, so the IO coroutine never touches the NavController.
        val context = navController.context
        // Opens the database off the main thread
        CoroutineScope(Dispatchers.IO).launch {
            RideDatabase.getDatabase(context)
        }
    }
}
