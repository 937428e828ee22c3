/*
 * Supplies the small composables that ProfileScreen places: a title, a settings icon button, and
 * the content of each entry card. Nearly every card content is a one-line call to ProfileEntry
 * with its own icon, title and subtitle. These contents draw no click handling of their own.
 * CurrentUserCardContent passes the user on to ProfileCardContent through rememberUpdatedState.
 * signOutClick launches logout on a scope that the caller passes in. The login and logout contents
 * emit a bare icon and label for the caller's button to arrange.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material.icons.filled.Login
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.Route
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.TwoWheeler
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import eu.velvira.auth.AuthManager
import eu.velvira.auth.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The pieces of ProfileScreen: its title, settings action, and the content of each entry card.

@Composable
internal fun ProfileTopBarTitle() = Text("Profile")

/**
 * The button has no visible text, so its "Settings" content description is what accessibility
 * services read out.
 */
@Composable
internal fun ProfileSettingsAction(onNavigateToSettings: () -> Unit) =
    IconButton(onClick = onNavigateToSettings) { Icon(Icons.Default.Settings, contentDescription = "Settings") }

/** One entry card's content: an icon, a title and a line saying what it opens. */
@Composable
private fun ProfileEntry(icon: ImageVector, title: String, subtitle: String) {
    // spacedBy puts 16dp between the icon and the text column. CenterVertically keeps the icon
    // centred against the two lines of text.
    Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // The title text next to the icon already names the entry, so the icon has a null content
        // description and is skipped by accessibility services.
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Column {
            Text(title, style = MaterialTheme.typography.titleMedium)
            // onSurfaceVariant sets the subtitle apart as secondary to the title.
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * Each of these one-liners only fixes an icon, a title and a subtitle, so a change to the wording
 * here changes only that card's text.
 */
@Composable internal fun FuelLogCardContent() = ProfileEntry(Icons.Default.LocalGasStation, "Fuel Log", "Refuels and consumption")
@Composable internal fun HazardReportCardContent() = ProfileEntry(Icons.Default.Warning, "Report Hazard", "Warn riders of a danger on the road")
@Composable internal fun MotorcycleGarageCardContent() = ProfileEntry(Icons.Default.TwoWheeler, "My Garage", "Your motorcycles")
/**
 * enabled.value is read during composition, so the subtitle switches when the state flips. For
 * example, true shows "Sharing your position" and false shows "Not sharing your position".
 */
@Composable internal fun LiveRiderCardContent(enabled: MutableState<Boolean>) =
    ProfileEntry(Icons.Default.Map, "LiveRider", if (enabled.value) "Sharing your position" else "Not sharing your position")
@Composable internal fun AchievementsCardContent() = ProfileEntry(Icons.Default.EmojiEvents, "Achievements", "Badges and points")
@Composable internal fun MediaGalleryCardContent() = ProfileEntry(Icons.Default.PhotoLibrary, "Media Gallery", "Photos and videos")
@Composable internal fun OBD2CardContent() = ProfileEntry(Icons.Default.Sensors, "OBD2 Diagnostics", "Live data and trouble codes")
@Composable internal fun ChatCardContent() = ProfileEntry(Icons.AutoMirrored.Filled.Chat, "Public Chat", "Talk with all riders")
@Composable internal fun ForumCardContent() = ProfileEntry(Icons.Default.Forum, "Forum", "Threads and replies")
@Composable internal fun FriendsCardContent() = ProfileEntry(Icons.Default.Group, "Friends", "Friends and requests")
@Composable internal fun GroupsCardContent() = ProfileEntry(Icons.Default.Groups, "Groups", "Rider groups")
@Composable internal fun EventsCardContent() = ProfileEntry(Icons.Default.Event, "Events", "Meetups and rides")
@Composable internal fun RoutesCardContent() = ProfileEntry(Icons.Default.Route, "Routes", "Discover and save routes")
@Composable internal fun NewsCardContent() = ProfileEntry(Icons.Default.Newspaper, "News", "What is new")
@Composable internal fun StatisticsCardContent() = ProfileEntry(Icons.Default.BarChart, "Statistics", "Your riding in numbers")
@Composable internal fun JoinCardContent() = ProfileEntry(Icons.Default.Build, "Cloud features", "Sign in to sync your garage, meet friends, join groups and events")

/** The signed-in user's card: ProfileCardContent for this user. */
@Composable
internal fun ColumnScope.CurrentUserCardContent(currentUser: User?) = ProfileCardContent(rememberUpdatedState(currentUser))

/**
 * This is not a composable, so a click handler can call it directly. It returns as soon as the
 * coroutine is launched. The logout runs inside the scope that was passed in, and cancelling that
 * scope cancels a logout still in progress.
 */
internal fun signOutClick(scope: CoroutineScope, authManager: AuthManager) {
    scope.launch { authManager.logout() }
}

/**
 * Emits an icon and a label with no layout of its own, so they sit side by side only inside a
 * row-like parent such as a Button's content. The 8dp start padding is the gap between them.
 */
@Composable
internal fun LogoutButtonContent() {
    // The "Logout" text beside the icon labels it, so the icon has no content description.
    Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null)
    Text("Logout", Modifier.padding(start = 8.dp))
}

/**
 * Mirrors LogoutButtonContent with the login icon and label. It relies on its parent in the same
 * way to lay them out in a row.
 */
@Composable
internal fun LoginButtonContent() {
    Icon(Icons.Default.Login, contentDescription = null)
    Text("Login", Modifier.padding(start = 8.dp))
}
