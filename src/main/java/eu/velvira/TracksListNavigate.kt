package eu.velvira

import androidx.navigation.NavHostController

class TracksListNavigate(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(route: String) {
        // Always navigates to the fixed "track_detail" route, whatever route is passed.
        navController.navigate("track_detail/$route")
    }
}
