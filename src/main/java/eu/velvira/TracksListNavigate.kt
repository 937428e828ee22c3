package eu.velvira

import androidx.navigation.NavHostController

class TracksListNavigate(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(route: String) {
        // The route argument is the id of the track to show.
        navController.navigate("track_detail/$route")
    }
}
