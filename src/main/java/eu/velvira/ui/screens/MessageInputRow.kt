/*
 * Lays out the message entry row: a text field bound to messageText and a Send button. Pressing
 * Send launches a coroutine that clears the field, sends the text through MessagingManager, then
 * reloads the whole conversation into messages and scrolls the list to the newest item. If sending
 * fails, the text is put back into the field. The isSending flag both disables the button and
 * keeps a second send from starting while one is running.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import eu.velvira.api.Message

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun MessageInputRow(
    messageText: MutableState<String>,
    scope: CoroutineScope,
    isSending: MutableState<Boolean>,
    messagingManager: eu.velvira.managers.MessagingManager,
    friendId: String,
    messages: MutableState<List<Message>>,
    listState: LazyListState
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        OutlinedTextField(
            value = messageText.value,
            onValueChange = remember { { newText: String -> messageText.value = newText } },
            modifier = Modifier.weight(1f),
            placeholder = {
                Text(
                    text = "Enter a message",
                    color = Color.Black
                )
            },
            maxLines = 4
        )
        Spacer(modifier = Modifier.width(8.dp))
        IconButton(
            onClick = {
                if (messageText.value.isNotBlank() && !isSending.value) {
                    scope.launch {
                        isSending.value = true
                        val textToSend = messageText.value
                        // Clearing the field before the network call empties it at once, while
                        // textToSend keeps the copy that is restored if sending fails.
                        messageText.value = ""

                        val result = messagingManager.sendMessage(friendId, textToSend)
                        if (result.isSuccess) {
                            val messagesResult = messagingManager.getMessages(friendId)
                            if (messagesResult.isSuccess) {
                                messages.value = messagesResult.getOrThrow()
                                // Scrolls to index size - 1, so 12 messages scroll to item 11; the
                                // emptiness check keeps the index from becoming -1.
                                scope.launch {
                                    if (messages.value.isNotEmpty()) {
                                        listState.animateScrollToItem(messages.value.size - 1)
                                    }
                                }
                            }
                        } else {
                            messageText.value = textToSend
                        }
                        isSending.value = false
                    }
                }
            },
            enabled = messageText.value.isNotBlank() && !isSending.value
        ) {
            Text("Send", color = Color(0xFF27C99C))
        }
    }
}
