package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import eu.velvira.api.ApiClient
import eu.velvira.api.UserAchievement
import eu.velvira.auth.AuthManager
import eu.velvira.components.EmptyStates
import eu.velvira.managers.AchievementsManager
import eu.velvira.managers.StatisticsManager
import eu.velvira.ui.screens.online.Achievement
import eu.velvira.ui.screens.online.AchievementsListContent
import eu.velvira.ui.screens.online.LeaderEntry
import eu.velvira.ui.screens.online.LeaderboardLazyListContent

/** The Leaderboard tab and the rankings route: riders ranked by distance or by rides (stats.php). */
@Composable
fun LeaderboardScreen(onBackClick: () -> Unit = {}, onNavigateToDetail: () -> Unit = {}, onNavigateBack: () -> Unit = onBackClick) {
    val statisticsManager = LocalContext.current.let { remember { StatisticsManager(it) } }
    val selectedCategory = remember { mutableStateOf("distance") }
    val leaderboard = remember { mutableStateOf<List<LeaderEntry>>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(selectedCategory.value) {
        val me = AuthManager.currentUser.value?.id
        statisticsManager.getLeaderboard(selectedCategory.value).onSuccess { list ->
            error.value = null
            leaderboard.value = list.map {
                val value = if (selectedCategory.value == "distance") "%.1f km".format(it.value) else it.value.toInt().toString()
                LeaderEntry(it.rank, it.displayName ?: it.username, value, it.userId == me)
            }
        }.onFailure { error.value = it.message }
    }
    Column(Modifier.fillMaxSize()) {
        error.value?.let { Text(it, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error) }
        LazyColumn { LeaderboardLazyListContent(leaderboard.value, listOf("distance", "rides"), { selectedCategory.value = it }, selectedCategory)(this) }
    }
}

/** achievements: what the user has unlocked (AchievementsLoader), after the server has checked for new unlocks. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AchievementsScreen(navController: NavController, onNavigateToDetail: (String) -> Unit, onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isLoading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val achievements = remember { mutableStateOf<List<UserAchievement>>(emptyList()) }
    val totalPoints = remember { mutableStateOf(0) }
    val unlockedCount = remember { mutableStateOf(0) }
    val totalCount = remember { mutableStateOf(0) }
    LaunchedEffect(Unit) {
        val manager = AchievementsManager(context)
        while (manager.checkUnlocks().getOrNull() != null) Unit
        AchievementsLoader(scope, ApiClient(context), isLoading, error, achievements, totalPoints, unlockedCount, totalCount)()
    }
    Scaffold(topBar = {
        TopAppBar(title = { Text("Achievements") }, navigationIcon = {
            IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
        })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            error.value?.let { Text(it, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error) }
            if (!isLoading.value && achievements.value.isEmpty()) EmptyStates.NoAchievements()
            else {
                if (totalCount.value > 0) Card(Modifier.fillMaxWidth().padding(16.dp)) { AchievementsStats(unlockedCount, totalCount, totalPoints) }
                LazyColumn {
                    AchievementsListContent(
                        achievements.value.map { it.toAchievement() }, unlockedCount.value, totalCount.value,
                        if (totalCount.value == 0) 0f else unlockedCount.value.toFloat() / totalCount.value, onNavigateToDetail
                    )
                }
            }
        }
    }
}

/** An achievement as the list's cards show it. */
internal fun UserAchievement.toAchievement() =
    Achievement(badgeIcon ?: if (isUnlocked) "🏆" else "🔒", title, description, unlockedAt ?: "", isUnlocked, "$category • $points points", achievementId)

@Composable
internal fun StatItem(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, style = MaterialTheme.typography.titleLarge)
        Text(label, style = MaterialTheme.typography.bodySmall)
    }
}
