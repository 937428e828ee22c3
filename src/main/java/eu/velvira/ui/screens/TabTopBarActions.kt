package eu.velvira.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Message
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

/** The top bar actions of the Map and Online tabs: messages, with the unread count, and notifications. */
@Composable
fun TopBarActions(unreadCount: Int, navController: NavController) {
    IconButton(onClick = { navController.navigate("messages") }) {
        BadgedBox(badge = { if (unreadCount > 0) Badge { Text(unreadCount.toString()) } }) {
            Icon(Icons.Default.Message, contentDescription = "Messages")
        }
    }
    IconButton(onClick = { navController.navigate("notifications_list") }) {
        Icon(Icons.Default.Notifications, contentDescription = "Notifications")
    }
}
