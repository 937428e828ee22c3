/*
 * Three Compose screens of the online forum: the thread list with its tabs and search, a single
 * thread with its replies, and a form for a new thread. The list screen loads threads once through
 * ApiClient and filters them in memory. The other two screens go through a ForumManager that each
 * screen creates and remembers. Navigation is left to the callbacks, and a failed call's message
 * is kept in an error state rather than thrown.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.velvira.api.ApiClient
import eu.velvira.api.ForumThread
import eu.velvira.auth.AuthManager
import eu.velvira.managers.ForumManager
import eu.velvira.ui.screens.ForumTabs
import eu.velvira.ui.screens.ForumThreadsList
import kotlinx.coroutines.launch

/** forum: the threads (ForumThreadsList); the second tab writes a new one, the third searches them. */
@Composable
fun ForumScreenUI(onCreateThread: () -> Unit, onOpenThread: (String) -> Unit) {
    // Built once from the context and kept across recompositions. The states below also survive
    // recomposition, but they start over when the screen leaves the composition.
    val apiClient = LocalContext.current.let { remember { ApiClient(it) } }
    val scope = rememberCoroutineScope()
    val selectedTab = remember { mutableStateOf(0) }
    val threads = remember { mutableStateOf<List<ForumThread>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val query = remember { mutableStateOf("") }
    // Loads once when the screen is first composed. isLoading ends false whether the call
    // succeeded or failed, and a failure's message is left in error.
    LaunchedEffect(Unit) {
        runCatching { apiClient.api.getForumThreads(null) }.onSuccess { threads.value = it.threads }.onFailure { error.value = it.message }
        isLoading.value = false
    }
    // Tab 1 works as a button: the tab goes back to 0 and onCreateThread is called. Resetting
    // first changes the key again, so picking tab 1 later relaunches this effect.
    LaunchedEffect(selectedTab.value) {
        if (selectedTab.value == 1) {
            selectedTab.value = 0
            onCreateThread()
        }
    }
    Column(Modifier.fillMaxSize()) {
        ForumTabs(selectedTab)
        if (selectedTab.value == 2) OutlinedTextField(query.value, { query.value = it }, Modifier.fillMaxWidth().padding(8.dp), label = { Text("Search threads") }, singleLine = true)
        // On tabs 0 and 1 the loaded list is passed on unchanged. On tab 2 a filtered copy is
        // rebuilt whenever the threads or the query change. A thread stays if its title or content
        // contains the query, ignoring case, so "pass" keeps a thread titled "Mountain Passes". An
        // empty query keeps every thread.
        val shown = if (selectedTab.value != 2) threads
            else remember(threads.value, query.value) { mutableStateOf(threads.value.filter { it.title.contains(query.value, true) || it.content.contains(query.value, true) }) }
        // Only the thread id is forwarded when a thread is picked; the second argument is ignored.
        ForumThreadsList(scope, apiClient, shown, isLoading, error) { id, _ -> onOpenThread(id) }
    }
}

/** forum_thread/{id}: a thread, its replies and the reply box; its author can delete it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ForumThreadScreenUI(threadId: String, onBack: () -> Unit, onReply: () -> Unit = {}) {
    val forumManager = LocalContext.current.let { remember { ForumManager(it) } }
    val scope = rememberCoroutineScope()
    val thread = remember { mutableStateOf<ForumThread?>(null) }
    // Replies come from the manager's currentReplies flow, so the list below redraws whenever that
    // flow emits.
    val replies by forumManager.currentReplies.collectAsState()
    val reply = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val me by AuthManager.currentUser.collectAsState()
    // Re-runs when threadId changes. The two calls run in order in one coroutine: replies are
    // requested only after the thread call has finished, whether it succeeded or not.
    LaunchedEffect(threadId) {
        forumManager.getThread(threadId).onSuccess { thread.value = it }.onFailure { error.value = it.message }
        forumManager.loadReplies(threadId)
    }
    // The delete action is offered only for a loaded thread whose userId equals the signed-in
    // user's id. The null check on the thread matters, because with no thread and no user both ids
    // are null and would compare equal. A successful delete leaves through onBack.
    Scaffold(topBar = {
        TopAppBar(title = { Text(thread.value?.title ?: "Thread") }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
        }, actions = {
            if (thread.value != null && thread.value?.userId == me?.id) IconButton(onClick = {
                scope.launch { forumManager.deleteThread(threadId).onSuccess { onBack() }.onFailure { error.value = it.message } }
            }) { Icon(Icons.Default.Delete, contentDescription = "Delete thread") }
        })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // weight(1f) gives the list all the height left after the error line and the reply
            // row, which keeps the reply box at the bottom.
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The author and body come first, and only once the thread has loaded; until then
                // only replies show. A missing author name shows as an empty line.
                thread.value?.let { t ->
                    item { Text(t.authorName ?: "", style = MaterialTheme.typography.labelMedium) }
                    item { Text(t.content, style = MaterialTheme.typography.bodyLarge) }
                }
                // Keyed by id so rows keep their identity as the list changes. Ids must be unique,
                // since LazyColumn rejects duplicate keys.
                items(replies, key = { it.id }) { r ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(12.dp)) {
                            Text(r.authorName ?: "", style = MaterialTheme.typography.labelMedium)
                            Text(r.content)
                        }
                    }
                }
            }
            // A single error line serves the load, delete and reply calls. The latest failure
            // overwrites it, and only a successful reply clears it.
            error.value?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.error) }
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(reply.value, { reply.value = it }, Modifier.weight(1f), placeholder = { Text("Write a reply") })
                Button(onClick = {
                    scope.launch {
                        // The reply is sent as typed. On success the box and any error are cleared
                        // before onReply runs. On failure the text stays in the box so it can be
                        // sent again.
                        forumManager.postReply(threadId, reply.value)
                            .onSuccess { reply.value = ""; error.value = null; onReply() }
                            .onFailure { error.value = it.message }
                    }
                }) { Text("Reply") }
            }
        }
    }
}

/** create_thread: a category, a title and the text of a new thread (ForumManager.createThread). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateThreadScreenUI(onBack: () -> Unit, onSubmitted: () -> Unit) {
    val forumManager = LocalContext.current.let { remember { ForumManager(it) } }
    val scope = rememberCoroutineScope()
    val categories by forumManager.categories.collectAsState()
    val categoryId = remember { mutableStateOf<String?>(null) }
    val title = remember { mutableStateOf("") }
    val content = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    // Loads categories once. On success the first category is preselected, or none when the list
    // is empty. On failure the message shows below the fields.
    LaunchedEffect(Unit) { forumManager.loadCategories().onSuccess { categoryId.value = it.firstOrNull()?.id }.onFailure { error.value = it.message } }
    Scaffold(topBar = {
        TopAppBar(title = { Text("New Thread") }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
        })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip shows as selected when its id equals categoryId; tapping it only changes
                // that state.
                categories.forEach { c -> FilterChip(selected = categoryId.value == c.id, onClick = { categoryId.value = c.id }, label = { Text(c.name) }) }
            }
            OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(), label = { Text("Title") }, singleLine = true)
            OutlinedTextField(content.value, { content.value = it }, Modifier.fillMaxWidth(), label = { Text("Content") }, minLines = 5)
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(onClick = {
                scope.launch {
                    // With no category chosen, categoryId is null and an empty id is sent. Title
                    // and content go as typed. Success hands control to onSubmitted, while failure
                    // keeps the form filled and shows the message.
                    forumManager.createThread(categoryId.value ?: "", title.value, content.value)
                        .onSuccess { onSubmitted() }.onFailure { error.value = it.message }
                }
            }, Modifier.fillMaxWidth()) { Text("Post Thread") }
        }
    }
}
