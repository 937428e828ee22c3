/*
 * Shows the public chat that all riders share, fed by a PublicChatManager that is created once for
 * the screen. The screen collects the manager's message and online-user flows into state, so each
 * new emission recomposes the list and the online count in the title. Polling starts when the
 * screen enters composition and stops when it leaves. Sending clears the field at once and puts
 * the text back if the manager does not report success.
 */
package eu.velvira.ui.screens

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
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import eu.velvira.managers.PublicChatManager
import kotlinx.coroutines.launch

/** public_chat: the chat of all riders, polled while open (PublicChatManager, cached in Room), and who is online. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PublicChatScreen(onNavigateBack: () -> Unit) {
    // The context is read outside remember, but remember has no key. The manager is built once and
    // is not rebuilt if the context changes while the screen stays in composition.
    val chatManager = LocalContext.current.let { remember { PublicChatManager(it) } }
    val scope = rememberCoroutineScope()
    val messages by chatManager.messages.collectAsState()
    val onlineUsers by chatManager.onlineUsers.collectAsState()
    val text = remember { mutableStateOf("") }
    // These two effects pair up: LaunchedEffect(Unit) starts polling once on entry, and the
    // DisposableEffect's onDispose stops it when the screen leaves composition.
    LaunchedEffect(Unit) { chatManager.startPolling() }
    DisposableEffect(Unit) { onDispose { chatManager.stopPolling() } }
    Scaffold(topBar = {
        TopAppBar(title = { Text("Public Chat (${onlineUsers.size} online)") }, navigationIcon = { BackButton(onNavigateBack) })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(8.dp)) {
                // Keying rows by message id keeps each row tied to its message when polling
                // inserts or reorders messages. LazyColumn throws if two messages share an id.
                items(messages, key = { it.id }) { m ->
                    ListItem(
                        headlineContent = { Text(m.displayMessage ?: m.message) },
                        supportingContent = { Text(m.displayName ?: m.username) },
                        trailingContent = {
                            if (m.isOwn) IconButton(onClick = { scope.launch { chatManager.deleteMessage(m.id) } }) {
                                // The delete button only appears for messages marked isOwn. The
                                // row disappears only once the manager's messages flow emits a
                                // list without that message.
                                Icon(Icons.Default.Delete, contentDescription = "Delete")
                            }
                        }
                    )
                }
            }
            // The text field's weight of 1f takes all the width the Send button leaves free.
            Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(text.value, { text.value = it }, Modifier.weight(1f), placeholder = { Text("Message everyone") })
                // The text is copied into sent before the field is cleared, so the coroutine still
                // has it. Both a null result and success != true restore it; for example, a failed
                // "hi" reappears in the field. The button is disabled for blank input such as "
                // ".
                Button(onClick = {
                    val sent = text.value
                    text.value = ""
                    scope.launch { if (chatManager.sendMessage(sent)?.success != true) text.value = sent }
                }, enabled = text.value.isNotBlank()) { Text("Send") }
            }
        }
    }
}
