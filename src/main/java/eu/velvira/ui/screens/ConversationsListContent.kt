/*
 * Shows the conversation list in one of four states: a loading skeleton, an error message with a
 * retry button, an empty placeholder, or the scrollable list. The caller owns every state holder,
 * so when the retry action writes to them, both this content and the caller recompose. Retry runs
 * on the supplied scope and reloads the list from the messaging manager. Each row sends its click
 * to group or private navigation.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import eu.velvira.api.Conversation
import eu.velvira.components.EmptyStates
import eu.velvira.components.SkeletonList
import eu.velvira.components.SkeletonType
import eu.velvira.managers.MessagingManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Only the retry action writes to the passed MutableState holders, and it writes all four of them;
 * while drawing, the function only reads them.
 */
@Composable
fun ConversationsListContent(
    padding: PaddingValues,
    onNavigateToConversation: (String) -> Unit,
    onNavigateToPrivateMessage: (String) -> Unit,
    isLoading: MutableState<Boolean>,
    error: MutableState<String?>,
    scope: CoroutineScope,
    messagingManager: MessagingManager,
    isRefreshing: MutableState<Boolean>,
    conversations: MutableState<List<Conversation>>
) {
    // The branch order sets precedence. Loading comes before error, so during a retry (loading
    // true, error null) the skeleton shows. Error comes before empty, so with loading false, error
    // "x" and an empty list, the error text shows rather than the empty placeholder.
    when {
        isLoading.value -> {
            SkeletonList(6, SkeletonType.Message)
        }
        error.value != null -> {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = error.value!!,
                        color = MaterialTheme.colorScheme.error
                    )
                    Spacer(Modifier.height(8.dp))
                    Button(onClick = {
                        // Reload the conversation list after a failure
                        scope.launch {
                            // Setting isLoading to true makes the next recomposition take the
                            // skeleton branch, so this button is no longer shown while the request
                            // runs.
                            isRefreshing.value = true
                            isLoading.value = true
                            // The old error is cleared first, so after a successful reload the
                            // when falls through to the empty or list branch.
                            error.value = null
                            try {
                                // getOrThrow turns a failed Result into an exception, so a failed
                                // result and a thrown error both end up in the catch below.
                                conversations.value = messagingManager.getConversations().getOrThrow()
                            } catch (e: Exception) {
                                // If the exception has no message, its description is shown
                                // instead, so the screen still shows an error.
                                error.value = e.message ?: e.toString()
                            } finally {
                                // Both flags are reset in finally, after success or failure, so
                                // the screen leaves the skeleton either way.
                                isLoading.value = false
                                isRefreshing.value = false
                            }
                        }
                    }) {
                        Text("Riprova")
                    }
                }
            }
        }
        // This branch is reached only when loading is false and there is no error.
        conversations.value.isEmpty() -> {
            EmptyStates.NoMessages()
        }
        else -> {
            // The 16dp content padding is added inside the outer screen padding, and rows are
            // spaced 8dp apart.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A null isGroup counts as not a group, so the click opens the private chat using
                // friendId.
                items(conversations.value!!) { conversation ->
                    ConversationItem(
                        conversation = conversation,
                        onConversationClick = {
                            // Se è una conversazione di gruppo, naviga alla chat di gruppo
                            // Altrimenti naviga alla chat di supporto
                            if (conversation.isGroup == true) {
                                // Per i gruppi, passa l'ID della conversazione
                                onNavigateToConversation(conversation.id.toString())
                            } else {
                                // Per le conversazioni di supporto, passa l'ID utente come stringa
                                onNavigateToPrivateMessage(conversation.friendId)
                            }
                        }
                    )
                }
            }
        }
    }
}
