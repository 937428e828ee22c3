package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

import eu.velvira.api.BlockedUser

/**
 * LazyColumn content of BlockedUsersScreen: one card per blocked user.
 * The card's unblock action selects that user and shows the confirmation dialog.
 */
internal class BlockedUsersLazyContent(
    private val blockedUsers: MutableState<List<BlockedUser>>,
    private val userToUnblock: MutableState<BlockedUser?>,
    private val showUnblockDialog: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) = with(scope) {
        // Reading the state here means a changed list rebuilds the cards.
        items(blockedUsers.value) { blocked ->
            BlockedUserCard(
                blocked,
                {
                    // The user is set before the dialog is shown, so the dialog acts on this
                    // card's user rather than one selected earlier.
                    userToUnblock.value = blocked
                    showUnblockDialog.value = true
                }
            )
        }
    }
}
