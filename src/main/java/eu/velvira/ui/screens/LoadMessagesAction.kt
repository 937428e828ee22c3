/*
 * Returns a callback that launches a coroutine to fetch one friend's messages and publishes the
 * loading flag, error text and message list through the caller's Compose state holders.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

import eu.velvira.api.Message

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun loadMessagesAction(
    scope: CoroutineScope,
    messagingManager: eu.velvira.managers.MessagingManager,
    friendId: String,
    isLoading: MutableState<Boolean>,
    error: MutableState<String?>,
    messages: MutableState<List<Message>>
): () -> Unit = {
    scope.launch {
        isLoading.value = true
        error.value = null
        val result = messagingManager.getMessages(friendId)
        if (result.isSuccess) {
            messages.value = result.getOrThrow()
        }
        // On failure the old message list is kept, and the exception's message, which may be null,
        // becomes the error text.
        result.exceptionOrNull()?.let { e ->
            error.value = e.message
        }
        isLoading.value = false
    }
}
