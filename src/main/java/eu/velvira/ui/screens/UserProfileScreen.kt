package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.TwoWheeler
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import eu.velvira.api.ApiClient
import eu.velvira.api.UserProfile
import eu.velvira.components.AvatarImage
import eu.velvira.managers.FriendsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** user_profile_detail/{id}: another rider's profile (profile.php), with the friend actions of UserProfileContent. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserProfileDetailScreen(userId: String, navController: NavController, onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    val friendsManager = FriendsManager.getInstance(context)
    val scope = rememberCoroutineScope()
    val userProfile = remember { mutableStateOf<UserProfile?>(null) }
    val isFriend = remember { mutableStateOf(false) }
    val friendshipStatus = remember { mutableStateOf("none") }
    val error = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(userId) {
        runCatching { ApiClient(context).api.getProfileById(userId).user }
            .onSuccess { userProfile.value = it }.onFailure { error.value = it.message }
        isFriend.value = friendsManager.loadFriends().getOrNull()?.any { it.id == userId } == true
        if (friendsManager.getSentRequests().getOrNull()?.any { it.friendId == userId } == true) friendshipStatus.value = "pending"
    }
    Scaffold(topBar = {
        TopAppBar(title = { Text(userProfile.value?.displayName ?: "Profile") }, navigationIcon = {
            IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
        })
    }) { padding ->
        if (userProfile.value == null) {
            Text(error.value ?: "Loading...", Modifier.padding(padding).padding(16.dp))
        } else {
            LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                UserProfileContent(userProfile, { navController.navigate(Routes.chat(it)) }, userId, isFriend, scope, friendsManager, friendshipStatus, onNavigateBack)(this)
            }
        }
    }
}

@Composable
internal fun UserProfileHeaderItem(userProfile: MutableState<UserProfile?>) {
    val user = userProfile.value ?: return
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        AvatarImage(user.avatarUrl ?: user.avatar, user.displayName, 72.dp)
        Column {
            Text(user.displayName, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text("@${user.username}", style = MaterialTheme.typography.bodyMedium)
            Text("${user.friendCount} friends • ${user.rideCount} rides", style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
internal fun UserProfileBioItem(bio: String) = Text(bio, style = MaterialTheme.typography.bodyLarge)

@Composable
internal fun UserProfileMotorcycleItem(userProfile: MutableState<UserProfile?>) {
    val user = userProfile.value ?: return
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Icon(Icons.Default.TwoWheeler, contentDescription = null)
        Text(listOfNotNull(user.motorcycleBrand, user.motorcycleModel, user.motorcycleYear).filter { it != "none" }.joinToString(" "))
    }
}

@Composable
internal fun UserProfileLocationItem(location: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Icon(Icons.Default.LocationOn, contentDescription = null)
        Text(location)
    }
}

/** "Send message": opens the conversation with the user. */
internal class UserProfileRemoveFriendClick(private val onNavigateToPrivateMessage: (String) -> Unit, private val userId: String) : () -> Unit {
    override fun invoke() = onNavigateToPrivateMessage(userId)
}

/** "Remove from friends". */
internal class UserProfileAddFriendClick(
    private val scope: CoroutineScope, private val friendsManager: FriendsManager, private val userId: String, private val isFriend: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch { friendsManager.removeFriend(userId).onSuccess { isFriend.value = false } }
    }
}

/** The disabled button of a request already sent. */
internal object UserProfileCancelClick : () -> Unit {
    override fun invoke() {}
}

/** The invitation button of a rider who is no friend yet: sends the friend request, which then shows as pending. */
internal class UserProfileAcceptClick(
    private val scope: CoroutineScope, private val friendsManager: FriendsManager, private val userId: String, private val friendshipStatus: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        scope.launch { friendsManager.sendFriendRequest(userId).onSuccess { friendshipStatus.value = "pending" } }
    }
}

/** "Block user": blocks them and leaves their profile. */
internal class UserProfileActionCoroutine(private val manager: FriendsManager, private val userId: String, private val onBack: () -> Unit) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.blockUser(userId).onSuccess { onBack() }
    }
}
