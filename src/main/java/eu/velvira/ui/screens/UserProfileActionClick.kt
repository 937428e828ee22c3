/*
 * Serves as a click handler: each invocation launches UserProfileActionCoroutine in the given
 * scope with the manager, user id and back callback.
 */
package eu.velvira.ui.screens

import eu.velvira.managers.FriendsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UserProfileActionClick(
    private val scope: CoroutineScope,
    private val manager: FriendsManager,
    private val userId: String,
    private val onBack: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch(block = UserProfileActionCoroutine(manager, userId, onBack))
    }
}
