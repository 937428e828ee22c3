package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.trips.StatisticsScreenUI

/**
 * Statistics route — displays the statistics screen with action callbacks
 * routed to the appropriate destination or no-op stubs.
 */
class StatisticsRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Only onOpenVehicleGarage navigates; the other three actions are singleton no-ops, so
        // unlike the garage callback they allocate nothing per recomposition.
        StatisticsScreenUI(
            onOpenVehicleInfo = StatisticsEmptyActionOne,
            onOpenVehicleGarage = StatisticsOpenVehicleGarage(navController),
            onOpenRecordingHistory = StatisticsEmptyActionTwo,
            onTopAction = StatisticsEmptyActionThree
        )
    }
}
