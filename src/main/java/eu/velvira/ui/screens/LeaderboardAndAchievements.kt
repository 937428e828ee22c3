/*
 * Holds the ranking and achievement screens: a leaderboard by distance or by rides, the rider's
 * own rank and stats, the achievement list, one achievement's detail, and the open challenges.
 * Each screen keeps its data in remembered MutableStates. A LaunchedEffect fills them through
 * StatisticsManager, AchievementsManager or AchievementsLoader, and a failure's message shows as
 * red text. toAchievement maps a UserAchievement to the card model used by the list and the
 * detail. loadWithUsers fills both achievement lists for the detail and challenges screens, which
 * read them only after their loaded flag turns true.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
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
import eu.velvira.api.UserStats
import eu.velvira.auth.AuthManager
import eu.velvira.components.EmptyStates
import eu.velvira.managers.AchievementsManager
import eu.velvira.managers.StatisticsManager
import eu.velvira.ui.screens.online.Achievement
import eu.velvira.ui.screens.online.AchievementCardContent
import eu.velvira.ui.screens.online.AchievementsListContent
import eu.velvira.ui.screens.online.LeaderEntry
import eu.velvira.ui.screens.online.LeaderboardLazyListContent

/** The Leaderboard tab and the rankings route: riders ranked by distance or by rides (stats.php). */
@Composable
fun LeaderboardScreen(onBackClick: () -> Unit = {}, onNavigateToDetail: (() -> Unit)? = null, onNavigateBack: () -> Unit = onBackClick) {
    // remember keeps one StatisticsManager across recompositions.
    val statisticsManager = LocalContext.current.let { remember { StatisticsManager(it) } }
    // Either "distance" or "rides". Changing it starts the refetch below.
    val selectedCategory = remember { mutableStateOf("distance") }
    val leaderboard = remember { mutableStateOf<List<LeaderEntry>>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(selectedCategory.value) {
        // The user id is read once per load, not collected, so the own-row flag reflects who was
        // signed in when the list arrived.
        val me = AuthManager.currentUser.value?.id
        // A success clears any earlier error. A failure keeps the rows from the last success.
        statisticsManager.getLeaderboard(selectedCategory.value).onSuccess { list ->
            error.value = null
            leaderboard.value = list.map {
                // Distance keeps one decimal in the device locale, so 1234.56 gives "1234.6 km".
                // Rides are truncated to whole numbers, so 12.0 gives "12".
                val value = if (selectedCategory.value == "distance") "%.1f km".format(it.value) else it.value.toInt().toString()
                LeaderEntry(it.rank, it.displayName ?: it.username, value, it.userId == me)
            }
        }.onFailure { error.value = it.message }
    }
    Column(Modifier.fillMaxSize()) {
        error.value?.let { Text(it, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error) }
        // The My Ranking link shows only when a handler is passed.
        onNavigateToDetail?.let { TextButton(it, Modifier.padding(horizontal = 8.dp)) { Text("My Ranking") } }
        // LeaderboardLazyListContent is applied to this list scope with the rows, both categories
        // and a callback. The callback sets selectedCategory, which starts the refetch above.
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
        // Calls checkUnlocks again and again until one call fails or yields null. Only then does
        // AchievementsLoader run.
        while (manager.checkUnlocks().getOrNull() != null) Unit
        // AchievementsLoader gets the screen's states and a new ApiClient, and the trailing ()
        // runs it.
        AchievementsLoader(scope, ApiClient(context), isLoading, error, achievements, totalPoints, unlockedCount, totalCount)()
    }
    Scaffold(topBar = {
        TopAppBar(title = { Text("Achievements") }, navigationIcon = {
            IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
        })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            error.value?.let { Text(it, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error) }
            // The empty state needs loading to be finished and no rows. While loading, the list
            // branch draws with whatever rows are there.
            if (!isLoading.value && achievements.value.isEmpty()) EmptyStates.NoAchievements()
            else {
                // The summary card shows only when the total is at least one.
                if (totalCount.value > 0) Card(Modifier.fillMaxWidth().padding(16.dp)) { AchievementsStats(unlockedCount, totalCount, totalPoints) }
                LazyColumn {
                    // The fraction is unlocked over total, so 3 of 12 gives 0.25. A total of 0
                    // gives 0 instead of NaN.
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

/**
 * Shows a value above its label, centred. The ranking screen uses it for its stat rows.
 */
@Composable
internal fun StatItem(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, style = MaterialTheme.typography.titleLarge)
        Text(label, style = MaterialTheme.typography.bodySmall)
    }
}

/** leaderboard_detail: the signed-in rider's rank and the statistics it rests on (stats.php user_stats). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeaderboardDetailScreen(onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    val stats = remember { mutableStateOf<UserStats?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // Fetches once when shown. Success fills stats, and failure sets the message.
    LaunchedEffect(Unit) { StatisticsManager(context).getUserStatistics().onSuccess { stats.value = it }.onFailure { error.value = it.message } }
    Scaffold(topBar = { TopAppBar(title = { Text("My Ranking") }, navigationIcon = { BackButton(onNavigateBack) }) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // Nothing below the error shows until stats arrive. A null rank shows as "#-".
            stats.value?.let { s ->
                Text("#${s.globalRank ?: "-"}", style = MaterialTheme.typography.displayMedium)
                Text("${s.username} • global rank by distance")
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    // Distance keeps one decimal, so 87.26 gives "87.3 km".
                    StatItem("Distance", "%.1f km".format(s.totalDistance)); StatItem("Rides", "${s.totalRides}"); StatItem("Routes", "${s.totalRoutes}")
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    // A null achievementsUnlocked shows as 0.
                    StatItem("Hazards", "${s.totalHazardsReported}"); StatItem("Friends", "${s.friendsCount}"); StatItem("Achievements", "${s.achievementsUnlocked ?: 0}")
                }
            }
        }
    }
}

/** achievement_detail/{id}: one achievement, what it asks and how far the rider is (AchievementsManager). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AchievementDetailScreen(achievementId: String, navController: NavController) {
    val manager = LocalContext.current.let { remember { AchievementsManager(it) } }
    val error = remember { mutableStateOf<String?>(null) }
    val loaded = remember { mutableStateOf(false) }
    LaunchedEffect(achievementId) {
        // Loads both lists. loaded then turns true whether or not they succeeded, which lets the
        // lookups below run.
        manager.loadWithUsers(error)
        loaded.value = true
    }
    // The lookups happen during composition once loaded is true. Before that both stay null, so
    // "not found" cannot flash while loading.
    val a = if (loaded.value) manager.getAchievement(achievementId) else null
    val mine = if (loaded.value) manager.getUserAchievement(achievementId) else null
    Scaffold(topBar = { TopAppBar(title = { Text(a?.title ?: "Achievement") }, navigationIcon = { BackButton { navController.popBackStack() } }) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // With no achievement the column stops here. It shows "not found" only after a
            // finished load with no error, and nothing while loading.
            if (a == null) { if (loaded.value && error.value == null) Text("Achievement not found"); return@Column }
            // Without a record of the rider's own, the card is built from the achievement itself
            // as locked.
            Card(Modifier.fillMaxWidth()) { AchievementCardContent((mine ?: UserAchievement(a.id, false, a.title, a.description, a.category, a.points, a.badgeIcon)).toAchievement()) }
            // An unlocked achievement counts as full. Otherwise progress is capped at the
            // requirement: requirement 10 with progress 14 gives 10, and no record gives 0.
            val done = if (mine?.isUnlocked == true) a.requirement else minOf(mine?.progress ?: 0, a.requirement)
            Text("Progress: $done of ${a.requirement}", style = MaterialTheme.typography.titleMedium)
            // coerceAtLeast(1) keeps a requirement of 0 from dividing by zero, and the bar then
            // shows done over 1.
            LinearProgressIndicator(progress = { done.toFloat() / a.requirement.coerceAtLeast(1) }, modifier = Modifier.fillMaxWidth())
        }
    }
}

/** challenges: the achievements still to unlock, with the rider's progress; each opens its detail. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChallengesScreen(navController: NavController, onNavigateBack: () -> Unit) {
    val manager = LocalContext.current.let { remember { AchievementsManager(it) } }
    val error = remember { mutableStateOf<String?>(null) }
    val loaded = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        manager.loadWithUsers(error)
        loaded.value = true
    }
    // Both lists are collected from the manager's flows, so later updates redraw the screen.
    val mine = manager.userAchievements.collectAsState().value
    // listed once both lists are in, so an unlocked one never shows as open
    val open = manager.achievements.collectAsState().value.filter { a -> loaded.value && mine.none { it.achievementId == a.id && it.isUnlocked } }
    Scaffold(topBar = { TopAppBar(title = { Text("Challenges") }, navigationIcon = { BackButton(onNavigateBack) }) }) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            error.value?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
            // The completion text needs a finished load, nothing open and no error.
            if (loaded.value && open.isEmpty() && error.value == null) item { Text("All challenges completed") }
            // Each card's progress is the rider's own capped at the requirement, or 0 without a
            // record.
            items(open, key = { it.id }) { a ->
                val done = minOf(mine.find { it.achievementId == a.id }?.progress ?: 0, a.requirement)
                // Tapping opens achievement_detail with this achievement's id.
                Card(onClick = { navController.navigate("achievement_detail/${a.id}") }, modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(a.title, style = MaterialTheme.typography.titleMedium)
                        Text(a.description)
                        LinearProgressIndicator(progress = { done.toFloat() / a.requirement.coerceAtLeast(1) }, modifier = Modifier.fillMaxWidth())
                        Text("$done / ${a.requirement} • ${a.points} points", style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}

/** Loads every achievement and the rider's own; a failure's message goes to [error]. */
private suspend fun AchievementsManager.loadWithUsers(error: MutableState<String?>) {
    // Runs the two loads in order. The second still runs when the first fails, and its message
    // then replaces the first.
    loadAchievements().onFailure { error.value = it.message }
    loadUserAchievements().onFailure { error.value = it.message }
}

/**
 * Shows the back arrow that these screens use as the top bar's navigation icon.
 */
@Composable
internal fun BackButton(onClick: () -> Unit) = IconButton(onClick = onClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
