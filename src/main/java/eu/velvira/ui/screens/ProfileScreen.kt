/*
 * Builds the profile hub screen: a scrollable column of clickable cards, each wired to one of the
 * navigation callbacks the caller passes in. Which cards appear depends on the login state read
 * from the optional AuthManager flows. With no manager, the screen behaves as logged out. Local
 * trip tools always appear, and the cloud section appears only when logged in. The bottom area
 * switches between a current-user card with sign-out and a login button, while every click is
 * simply forwarded to a callback.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import eu.velvira.auth.AuthManager
import eu.velvira.liverider.LiveRiderPrefs

/**
 * Every callback defaults to an empty lambda, so a caller that wires only some destinations gets
 * cards that ignore clicks. A null authManager forces the logged-out layout.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    onNavigateToChat: () -> Unit = {},
    onNavigateToForum: () -> Unit = {},
    onNavigateToLogin: () -> Unit = {},
    onNavigateToSettings: () -> Unit = {},
    onNavigateToMyMotorcycleGarage: () -> Unit = {},
    onNavigateToFuelLog: () -> Unit = {},
    onNavigateToHazardReport: () -> Unit = {},
    onNavigateToOBD2: () -> Unit = {},
    onNavigateToFriends: () -> Unit = {},
    onNavigateToRoutes: () -> Unit = {},
    onNavigateToEvents: () -> Unit = {},
    onNavigateToGroups: () -> Unit = {},
    onNavigateToNews: () -> Unit = {},
    onNavigateToStatistics: () -> Unit = {},
    onNavigateToLiveRider: () -> Unit = {},
    onNavigateToAchievements: () -> Unit = {},
    onNavigateToMediaGallery: () -> Unit = {},
    authManager: AuthManager? = null
) {
    // Collecting the flow as state makes this composable recompose whenever login status changes,
    // which flips the cloud section below. A null manager pins the value to false.
    val isLoggedIn = if (authManager != null) {
        val loggedIn by authManager.isLoggedIn.collectAsState()
        loggedIn
    } else {
        false
    }

    // The Scaffold padding is applied before the 16 dp inner padding so content starts below the
    // top bar. verticalScroll comes after both paddings, so the scrolling content is already
    // inset.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { ProfileTopBarTitle() },
                actions = {
                    ProfileSettingsAction(onNavigateToSettings)
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "My Trips",
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.titleMedium
            )

            // Fuel log and hazard report sit outside the login check, so they are reachable
            // without an account.
            Card(onClick = onNavigateToFuelLog, modifier = Modifier.fillMaxWidth()) { FuelLogCardContent() }

            Card(onClick = onNavigateToHazardReport, modifier = Modifier.fillMaxWidth()) { HazardReportCardContent() }

            Divider(modifier = Modifier.padding(vertical = 8.dp))

            // Everything in this branch, including the LiveRider preferences load, is composed
            // only while logged in.
            if (isLoggedIn) {
                Text("Cloud Features", style = MaterialTheme.typography.titleMedium)

                Card(onClick = onNavigateToMyMotorcycleGarage, modifier = Modifier.fillMaxWidth()) { MotorcycleGarageCardContent() }
                val context = LocalContext.current
                // remember keeps the loaded enabled flag across recompositions, so the preferences
                // are read once each time this branch enters composition. A later change shows
                // only after the branch leaves and re-enters, for example after logging out and
                // back in. The state object itself, not its value, is passed to the card.
                val liveRiderEnabled = remember { mutableStateOf(LiveRiderPrefs.load(context).enabled) }
                Card(onClick = onNavigateToLiveRider, modifier = Modifier.fillMaxWidth()) { LiveRiderCardContent(liveRiderEnabled) }
                Card(onClick = onNavigateToAchievements, modifier = Modifier.fillMaxWidth()) { AchievementsCardContent() }
                Card(onClick = onNavigateToMediaGallery, modifier = Modifier.fillMaxWidth()) { MediaGalleryCardContent() }
                Card(onClick = onNavigateToOBD2, modifier = Modifier.fillMaxWidth()) { OBD2CardContent() }
                Card(onClick = onNavigateToChat, modifier = Modifier.fillMaxWidth()) { ChatCardContent() }
                Card(onClick = onNavigateToForum, modifier = Modifier.fillMaxWidth()) { ForumCardContent() }
                Card(onClick = onNavigateToFriends, modifier = Modifier.fillMaxWidth()) { FriendsCardContent() }
                Card(onClick = onNavigateToGroups, modifier = Modifier.fillMaxWidth()) { GroupsCardContent() }
                Card(onClick = onNavigateToEvents, modifier = Modifier.fillMaxWidth()) { EventsCardContent() }
                Card(onClick = onNavigateToRoutes, modifier = Modifier.fillMaxWidth()) { RoutesCardContent() }
                Card(onClick = onNavigateToNews, modifier = Modifier.fillMaxWidth()) { NewsCardContent() }
                Card(onClick = onNavigateToStatistics, modifier = Modifier.fillMaxWidth()) { StatisticsCardContent() }
            } else {
                Text("Join Velvira.EU", style = MaterialTheme.typography.titleMedium)
                // This card has no onClick, so it is informational only; the login button at the
                // bottom is the way in.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant
                    )
                ) { JoinCardContent() }
            }

            Spacer(modifier = Modifier.height(16.dp))
            // The manager's login flag and current user are both collected here, so a change in
            // either recomposes the button area.
            if (authManager != null) {
                val isLoggedIn by authManager!!.isLoggedIn.collectAsState()
                val currentUser by authManager!!.currentUser.collectAsState()
                // rememberCoroutineScope returns a scope bound to this part of the composition and
                // cancelled when it leaves. signOutClick receives it together with the manager.
                val scope = rememberCoroutineScope()

                // Both conditions must hold. For example, a true login flag with a still-null user
                // shows the login button even though the cloud cards above are already visible.
                if (isLoggedIn && currentUser != null) {
                    Card(modifier = Modifier.fillMaxWidth()) { CurrentUserCardContent(currentUser) }
                    Spacer(modifier = Modifier.height(8.dp))
                    OutlinedButton(
                        onClick = { signOutClick(scope, authManager!!) },
                        modifier = Modifier.fillMaxWidth()
                    ) { LogoutButtonContent() }
                } else {
                    Button(
                        onClick = onNavigateToLogin,
                        modifier = Modifier.fillMaxWidth()
                    ) { LoginButtonContent() }
                }
            } else {
                // Without a manager there is no state to check, so only the login button is
                // offered, and the onNavigateToLogin callback decides what happens next.
                Button(
                    onClick = onNavigateToLogin,
                    modifier = Modifier.fillMaxWidth()
                ) { LoginButtonContent() }
            }
        }
    }
}
