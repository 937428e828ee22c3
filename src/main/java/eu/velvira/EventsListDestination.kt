package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.online.EventsListScreenUI

@Composable
internal fun AnimatedContentScope.EventsListDestination(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // create_event takes no argument, event_detail the event's id; each tap pushes a new entry above this
    // list.
    EventsListScreenUI(
        onCreateEvent = {
            navController.navigate("create_event")
        },
        onOpenEventDetail = { eventId ->
            navController.navigate("event_detail/$eventId")
        }
    )
}
