/*
 * Returns a handler that adds the given session id to the track detail route, so "abc" navigates
 * to "track_detail/abc".
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

@androidx.compose.runtime.Composable
private fun `SessionDetailNavigator`(navController: NavController): (String) -> Unit = { sessionId: String ->
    navController.navigate("track_detail/$sessionId")
}
