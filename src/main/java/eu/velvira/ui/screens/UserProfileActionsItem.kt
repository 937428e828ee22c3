/*
 * Builds the button column of a user profile list item from two shared states. isFriend is checked
 * first, then friendshipStatus, and both are read during composition, so changing either one
 * recomposes this item and swaps the buttons. Each handler is a small callable object built from
 * the arguments.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.velvira.managers.FriendsManager
import kotlinx.coroutines.CoroutineScope

@Composable
fun LazyItemScope.UserProfileActionsItem(
    onNavigateToPrivateMessage: (String) -> Unit,
    userId: String,
    isFriend: MutableState<Boolean>,
    scope: CoroutineScope,
    friendsManager: FriendsManager,
    friendshipStatus: MutableState<String>,
    onBack: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // When isFriend is true, the status string is not consulted at all.
        if (isFriend.value) {
            // Private message button
            Button(
                onClick = remember(onNavigateToPrivateMessage, userId) {
                    // remember keeps this handler instance across recompositions until
                    // onNavigateToPrivateMessage or userId changes, while the other handlers are
                    // built anew on each recomposition.
                    UserProfileRemoveFriendClick(onNavigateToPrivateMessage, userId)
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Wyślij wiadomość")
            }

            OutlinedButton(
                onClick = UserProfileAddFriendClick(
                    scope,
                    friendsManager,
                    userId,
                    isFriend
                ),
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("Usuń ze znajomych")
            }
        } else if (friendshipStatus.value == "pending") {
            // Request sent
            OutlinedButton(
                onClick = UserProfileCancelClick,
                modifier = Modifier.fillMaxWidth(),
                enabled = false,
            ) {
                // With enabled false the button ignores clicks, so its onClick is not called from
                // here.
                Text("Zaproszono (oczekuje)")
            }
        } else {
            // Reached when isFriend is false and the status is anything other than exactly
            // "pending", such as an empty string or "Pending" with a capital letter.
            Button(
                onClick = UserProfileAcceptClick(
                    scope,
                    friendsManager,
                    userId,
                    friendshipStatus
                ),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Zaakceptuj zaproszenie")
            }
        }

        // Block button
        OutlinedButton(
            onClick = UserProfileActionClick(
                scope,
                friendsManager,
                userId,
                onBack
            ),
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = MaterialTheme.colorScheme.error
            )
        ) {
            // This button sits outside the if/else, so it appears in all three states, and its
            // handler is the only one given onBack.
            Text("Zablokuj użytkownika")
        }
    }
}
