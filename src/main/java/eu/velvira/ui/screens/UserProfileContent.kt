/*
 * Fills a lazy list with the sections of a user profile when invoked as a LazyListScope builder.
 * Header and action items are always added. Bio, motorcycle and location items are added only when
 * the current profile holds data for them. The section checks read userProfile.value when invoke
 * runs, while the item contents run later.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import eu.velvira.api.UserProfile
import eu.velvira.managers.FriendsManager
import kotlinx.coroutines.CoroutineScope

class UserProfileContent(
    private val userProfile: MutableState<UserProfile?>,
    private val onNavigateToPrivateMessage: (String) -> Unit,
    private val userId: String,
    private val isFriend: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val friendsManager: FriendsManager,
    private val friendshipStatus: MutableState<String>,
    private val onBack: () -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            // Header Section
            UserProfileHeaderItem(userProfile)
        }

        // userProfile.value must be non-null whenever invoke runs, and a null profile throws here.
        val bio = userProfile.value!!.bio
        if (!bio.isNullOrEmpty()) {
            lazyColumn.item {
                // Bio Section
                UserProfileBioItem(bio)
            }
        }

        // Either field is enough: a null brand with a model set still adds the motorcycle item.
        if (userProfile.value!!.motorcycleBrand != null || userProfile.value!!.motorcycleModel != null) {
            lazyColumn.item {
                // Motorcycle Section
                UserProfileMotorcycleItem(
                    userProfile
                )
            }
        }

        val location = userProfile.value!!.location
        if (!location.isNullOrEmpty()) {
            lazyColumn.item {
                // Location Section
                UserProfileLocationItem(location)
            }
        }

        lazyColumn.item {
            // Action Buttons
            UserProfileActionsItem(
                onNavigateToPrivateMessage,
                userId,
                isFriend,
                scope,
                friendsManager,
                friendshipStatus,
                onBack
            )
        }
    }
}
