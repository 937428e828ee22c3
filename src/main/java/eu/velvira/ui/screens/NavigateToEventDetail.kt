/*
 * Navigates to "event_detail/" plus the id, so id "7" gives route "event_detail/7".
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

internal class NavigateToEventDetail(private val navController: NavController) : (String) -> Unit {
    override fun invoke(eventId: String) { navController.navigate("event_detail/$eventId") }
}
